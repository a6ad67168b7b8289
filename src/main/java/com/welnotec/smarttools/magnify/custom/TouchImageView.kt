package com.welnotec.smarttools.magnify.custom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that zooms its image (1x is the whole image fitted in the view) by setZoom or by
 * a pinch, and pans a zoomed image by a drag.
 */
class TouchImageView : AppCompatImageView {

    var currentZoom = 1F
        private set
    var maxZoom = 3F

    private var onZoomListener: (() -> Unit)? = null
    // The zoom is a scale about the view's top left corner followed by this shift, in view pixels.
    private var shiftX = 0F
    private var shiftY = 0F

    private lateinit var scaleDetector: ScaleGestureDetector
    private lateinit var gestureDetector: GestureDetector

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        init()
    }

    private fun init() {
        scaleType = ScaleType.MATRIX
        scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                zoomAbout(currentZoom * detector.scaleFactor, detector.focusX, detector.focusY)
                return true
            }
        })
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                shiftX -= distanceX
                shiftY -= distanceY
                updateMatrix()
                return true
            }
        })
    }

    fun setZoom(zoom: Float) {
        zoomAbout(zoom, width / 2F, height / 2F)
    }

    fun setOnZoomListener(listener: (() -> Unit)?) {
        onZoomListener = listener
    }

    private fun zoomAbout(zoom: Float, focusX: Float, focusY: Float) {
        val newZoom = zoom.coerceIn(1F, maxZoom)
        // The image point under the focus stays under it.
        shiftX = focusX - (focusX - shiftX) * newZoom / currentZoom
        shiftY = focusY - (focusY - shiftY) * newZoom / currentZoom
        currentZoom = newZoom
        updateMatrix()
        onZoomListener?.invoke()
    }

    private fun updateMatrix() {
        val image = drawable ?: return
        if (width == 0 || height == 0 || image.intrinsicWidth <= 0 || image.intrinsicHeight <= 0) return
        // At 1x the image fits the view, centred; a zoomed image fills the view where it is large
        // enough and stays centred where it is not.
        val fit = minOf(width.toFloat() / image.intrinsicWidth, height.toFloat() / image.intrinsicHeight)
        val shownWidth = image.intrinsicWidth * fit * currentZoom
        val shownHeight = image.intrinsicHeight * fit * currentZoom
        val left = (width - image.intrinsicWidth * fit) / 2F * currentZoom
        val top = (height - image.intrinsicHeight * fit) / 2F * currentZoom
        shiftX = shift(shiftX, left, shownWidth, width.toFloat())
        shiftY = shift(shiftY, top, shownHeight, height.toFloat())
        imageMatrix = Matrix().apply {
            setScale(fit * currentZoom, fit * currentZoom)
            postTranslate(left + shiftX, top + shiftY)
        }
    }

    private fun shift(shift: Float, start: Float, shown: Float, size: Float): Float =
        if (shown <= size) (size - shown) / 2F - start else shift.coerceIn(size - shown - start, -start)

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        updateMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateMatrix()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) gestureDetector.onTouchEvent(event)
        return true
    }
}
