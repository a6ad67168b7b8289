/*
 * A view that paints four opaque white strips along the screen edges and leaves a clear rectangle
 * in the centre. Every constructor calls init, which reads the screen size once. From it, init
 * derives border totals of 30% of the width and 40% of the height, each split evenly between
 * opposite sides. onDraw sizes the strips from the screen size, not from the view's own bounds.
 */
package com.welnotec.smarttools.frontflash.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color.WHITE
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import com.welnotec.smarttools.mirror.util.MirrorUtility as FrontFlashUtility

class ViewTransparentCenter: View {
    constructor( context: Context?) : super(context) {
        init()
    }


    constructor( context: Context?,  attrs: AttributeSet?) : super(context, attrs) {
        init()
    }


    constructor( context: Context?,  attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private lateinit var whitePaint: Paint
    private var parentSize: Point? = null
    private var widthDifference = 0
    private var heightDifference = 0
    private fun init() {
        whitePaint = Paint()
        whitePaint.color = WHITE
        whitePaint.style = Paint.Style.FILL
        // The size is captured only at construction, so later size or orientation changes do not
        // move the borders.
        parentSize = Point(
            FrontFlashUtility.getScreenSizeInPixels(context).x,
            FrontFlashUtility.getScreenSizeInPixels(context).y
        )
        // On a 1080x1920 screen this gives 324 and 768. The side strips are then 162 px wide and
        // the top and bottom strips 384 px tall, leaving a 756x1152 clear centre.
        widthDifference = (parentSize!!.x * 0.3f).toInt()
        heightDifference = (parentSize!!.y * 0.4f).toInt()
    }

    /**
     * The full-height left and right strips overlap the top and bottom strips at the corners.
     * Because the fill is opaque white, the overlap does not change the result.
     */
    override fun onDraw(canvas: Canvas) {

        // top
        canvas.drawRect(
            0f, 0f,
            parentSize?.x?.toFloat() ?: 0f,
            heightDifference / 2f,
            whitePaint
        )
        //left most
        canvas.drawRect(0f, 0f,
            widthDifference / 2f,
            parentSize?.y?.toFloat() ?: 0f,
            whitePaint)
        //bottom
        canvas.drawRect(0f, parentSize?.let { it.y - heightDifference / 2f } ?: 0f,
            parentSize?.x?.toFloat() ?: 0f,
            parentSize?.y?.toFloat() ?: 0f, whitePaint)
        //right most
        canvas.drawRect(
            parentSize?.let { it.x - widthDifference / 2f } ?: 0f,
            0f,
            parentSize?.x?.toFloat() ?: 0f,
            parentSize?.y?.toFloat() ?: 0f,
            whitePaint
        )
    }
}
