package com.welnotec.smarttools.ruler.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.welnotec.smarttools.mirror.util.MirrorUtility

/**
 * Unit helpers of the ruler; dpToPx and getScreenSizeInPixels are MirrorUtility's.
 */
object RulerUtility {

    fun dpToPx(dp: Float, context: Context) = MirrorUtility.dpToPx(dp, context)

    fun getScreenSizeInPixels(context: Context) = MirrorUtility.getScreenSizeInPixels(context)

    fun pxToInches(context: Context, px: Float): Float {
        // The ruler runs down the screen, so the vertical density gives pixels per inch.
        return px / context.resources.displayMetrics.ydpi
    }

    fun copyPlainText(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("measurement", text))
    }
}
