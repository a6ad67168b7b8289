package com.welnotec.smarttools.mirror.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import com.welnotec.smarttools.mirror.util.MirrorUtility

/**
 * Draws a white frame around a transparent center, sized from the screen size.
 * 15% margin from left and right, 20% margin from top and bottom
 */
class ViewTransparentCenter: View {

    private lateinit var whitePaint: Paint

    private var parentSize: Point? = null

    private var widthDifference = 0
    private var heightDifference = 0

    constructor(context: Context): super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int): super(context, attributeSet, defStyle) {
        init()
    }

    private fun init() {
        whitePaint = Paint().apply {
            color = Color.WHITE
        }

        whitePaint.style = Paint.Style.FILL

        // The screen size is read only at construction, so the bands follow the screen rather than
        // this view's bounds.
        parentSize = Point(MirrorUtility.getScreenSizeInPixels(context).x, MirrorUtility.getScreenSizeInPixels(context).y )

        // Total horizontal margin is 30% of screen width, split so each side gets 15%. For
        // example, 1080 px gives 324, so 162 px per side.
        widthDifference = (0.3f * (parentSize?.x ?: 0)).toInt()
        // Total vertical margin is 40% of screen height, 20% per band. For example, 1920 px gives
        // 768, so 384 px top and bottom.
        heightDifference = (0.4f * (parentSize?.y ?: 0)).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        // Top
        canvas.drawRect(0f, 0f, parentSize?.x?.toFloat() ?: 0f, heightDifference/2f, whitePaint)

        // Left
        // Side bands span the full height and overlap the top and bottom bands at the corners. The
        // fill is opaque, so the overlap leaves no seam.
        canvas.drawRect(0f, 0f, widthDifference/2f, parentSize?.y?.toFloat() ?: 0f, whitePaint)

        // Bottom
        canvas.drawRect(0f, parentSize?.y?.minus(heightDifference/2f) ?: 0f, parentSize?.x?.toFloat() ?: 0f,
            parentSize?.y?.toFloat() ?: 0f, whitePaint)

        // Right
        canvas.drawRect(parentSize?.x?.minus(widthDifference/2f) ?: 0f, 0f, parentSize?.x?.toFloat() ?: 0f,
            parentSize?.y?.toFloat() ?: 0f, whitePaint)
    }
}
