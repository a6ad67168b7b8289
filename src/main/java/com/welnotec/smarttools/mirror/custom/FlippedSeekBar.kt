package com.welnotec.smarttools.mirror.custom

import android.content.Context
import android.util.AttributeSet

/**
 * The mirror screen's vertical SeekBar: the front flash screen's one.
 */
class FlippedSeekBar(context: Context, attrs: AttributeSet?) :
    com.welnotec.smarttools.frontflash.custom.FlippedSeekBar(context, attrs)
