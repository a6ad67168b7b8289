/*
 * Draws a vertical ruler whose ticks run down the view's full height, in inches or centimetres.
 * The constructors build the paints and tick lengths from dp values. initRuler must then be
 * called, and it defers measuring to a posted runnable. That runnable sets the pixel spacing
 * between ticks and marks the view ready; onDraw draws nothing until then. onDraw walks down the
 * view one gap at a time, picks each tick's size from its index, and numbers the long ones.
 */
package com.welnotec.smarttools.ruler.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.welnotec.smarttools.R
import com.welnotec.smarttools.ruler.util.RulerUtility
import com.welnotec.smarttools.util.color

class RulerView : View {

    /**
     * Only its x is read, as the right edge that centimetre ticks are drawn against.
     */
    private var screenSize: Point? = null

    private var totalPx: Float = 0f
    private var totalInches: Float = 0f
    private var totalCM: Float = 0f

    /**
     * Pixels between neighbouring ticks: one eighth of an inch, or one tenth of a centimetre.
     */
    private var lineGap: Float = 0f
    private var isInches = false
    private var isInitialized = false

    // Small Line Attributes
    private var smallLineLength: Float = 0f
    private lateinit var smallLinePaint: Paint

    // Medium Line Attributes
    private var mediumLineLength: Float = 0f
    private lateinit var mediumLinePaint: Paint

    // Large Line Attributes
    private var largeLineLength: Float = 0f
    private lateinit var largeLinePaint: Paint

    // Text Attributes
    private lateinit var textPaint: Paint
    private var characterHeight: Float = 0f
    private var characterWidth: Float = 0f

    constructor(context: Context) : super(context) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initPaints()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initPaints()
    }

    private fun initPaints() {
        val smallStrokeWidth = RulerUtility.dpToPx(1f, context)
        val mediumStrokeWidth = RulerUtility.dpToPx(1.3F, context)
        val largeStrokeWidth = RulerUtility.dpToPx(1.6F, context)

        smallLineLength = RulerUtility.dpToPx(10F, context)
        mediumLineLength = RulerUtility.dpToPx(20F, context)
        largeLineLength = RulerUtility.dpToPx(30F, context)

        val textSize = resources.getDimensionPixelSize(R.dimen.ruler_number_text_size).toFloat()

        val accentColor = color(context, R.color.ruler_blue)

        smallLinePaint = Paint().apply {
            color = Color.BLACK
            strokeWidth = smallStrokeWidth
        }

        mediumLinePaint = Paint().apply {
            color = Color.BLACK
            strokeWidth = mediumStrokeWidth
        }

        largeLinePaint = Paint().apply {
            color = accentColor
            strokeWidth = largeStrokeWidth
        }

        textPaint = Paint().apply {
            color = Color.BLACK
            this.textSize = textSize
        }
    }

    fun initRuler(isInches: Boolean) {
        this.isInches = isInches
        // Posted to the view's message queue so that height is read after the call returns, once
        // layout has had a chance to set it.
        post {
            screenSize = RulerUtility.getScreenSizeInPixels(context)
            totalPx = height.toFloat()
            totalInches = RulerUtility.pxToInches(context, totalPx)
            totalCM = totalInches * 2.54f
            val noOfDivisionsIn1Unit = if (this.isInches) 8 else 10
            lineGap = if (this.isInches) {
                // For example, 1600 px spanning 5 inches gives 320 px per inch, so ticks are 40 px
                // apart; 5 in is 12.7 cm, about 126 px per cm, so centimetre ticks are about 12.6
                // px apart.
                totalPx / totalInches / noOfDivisionsIn1Unit
            } else {
                totalPx / totalCM / noOfDivisionsIn1Unit
            }
            isInitialized = true

            val bounds = Rect()

            // The size of the digit 1 is used below to offset the rotated labels from the ticks.
            textPaint.getTextBounds("1", 0, 1, bounds)
            characterHeight = bounds.height().toFloat()
            characterWidth = bounds.width().toFloat()

            invalidate()
        }

    }

    /**
     * Uses the same conversion as initRuler, so results agree with the drawn scale.
     */
    fun inchesFromPx(px: Float): Float {
        return RulerUtility.pxToInches(context, px)
    }

    fun cmFromPx(px: Float): Float {
        return RulerUtility.pxToInches(context, px) * 2.54f
    }

    fun largeLineLength(): Float {
        return largeLineLength
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Until the posted setup in initRuler has run, there is no height or spacing to draw with.
        if (!isInitialized)
            return

        var currentHeight = 0f
        var numCount = 0
        // One iteration per tick, with numCount counting ticks from the top; the loop stops once
        // the position reaches the view's height.
        while (currentHeight < totalPx) {

            // Find out the line type
            val lineType = when {
                // Every 8th inch tick or 10th centimetre tick is long and marks a whole unit, and
                // the halfway ticks are medium; in inches, numCount 12 is medium and 16 is long.
                numCount == 0 -> LineType.LARGE
                numCount % (if (isInches) 8 else 10) == 0 -> LineType.LARGE
                numCount % (if (isInches) 4 else 5) == 0 -> LineType.MEDIUM
                else -> LineType.SMALL
            }

            // Find out line length and paint
            var lineLength = smallLineLength
            var paint = smallLinePaint

            if (lineType == LineType.LARGE) {
                lineLength = largeLineLength
                paint = largeLinePaint
            } else if (lineType == LineType.MEDIUM) {
                lineLength = mediumLineLength
                paint = mediumLinePaint
            }

            // Draw lines
            if (isInches) {  // From left to right
                // Inch ticks start at the left edge and extend right by the tick length.
                canvas.drawLine(
                    0f,
                    currentHeight,
                    lineLength,
                    currentHeight,
                    paint
                )
            } else { // From right to left
                // Centimetre ticks end at the screen's width, not the view's, and extend left by
                // the tick length.
                canvas.drawLine(
                    (screenSize?.let { it.x - lineLength } ?: 0f),
                    currentHeight,
                    (screenSize?.x ?: 0).toFloat(),
                    currentHeight,
                    paint
                )
            }

            // If it is a large line, draw the number
            if (lineType == LineType.LARGE) {
                // The label is the count of whole units; in inches, tick 24 is labelled 3.
                val number = (if (lineLength != 0f) numCount / (if (isInches) 8 else 10) else 0)
                // The text origin sits one and a half glyph heights past the tick's free end, on
                // whichever side the ticks grow from.
                val textX =
                    if (isInches) lineLength + characterHeight * 1.5f else (screenSize?.let { it.x - lineLength - characterHeight * 1.5f }
                        ?: 0f)
                // Moved up by one glyph width, or by two for numbers of two or more digits, to
                // allow for label length after rotation.
                val textY = currentHeight - if (number < 10) characterWidth else characterWidth * 2

                // Rotating 90 degrees about the text origin draws the label sideways; save and
                // restore keep the rotation from affecting later ticks.
                canvas.save()
                canvas.rotate(90f, textX, textY)
                // Applied in the rotated frame, this translate shifts inch labels by one glyph
                // height.
                canvas.translate(0f, if (isInches) characterHeight else 0f)
                canvas.drawText("$number", textX, textY, textPaint)
                canvas.restore()
            }

            // Positions build up by repeated float addition, so tick i lies at about i times
            // lineGap.
            currentHeight += lineGap
            numCount++
        }
    }
}
