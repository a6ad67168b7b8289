/*
 * An activity that shows an inch ruler and a centimetre ruler side by side, with one or two
 * horizontal lines the user drags to measure. In single-line mode the measurement is the first
 * line's offset from the top of the line container; in double-line mode it is the gap between the
 * two lines. onCreate reads the mode from the intent and initializes the rulers. Sizing, line
 * placement, touch handling and the icon bar are set up in a post block, once views have sizes.
 * Every drag calls setValues, which rewrites the labels and the inches/cm strings that copy and
 * share read. Switching mode relaunches the activity with the flag inverted.
 */
package com.welnotec.smarttools.ruler.screen

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.welnotec.smarttools.R
import com.welnotec.smarttools.preferences.AppSharedPreferences
import com.welnotec.smarttools.ruler.util.RulerUtility
import com.welnotec.smarttools.ruler.view.RulerView
import com.welnotec.smarttools.util.color
import com.welnotec.smarttools.util.show
import com.welnotec.smarttools.util.startLoadAd

import kotlinx.android.synthetic.main.ruler_home_screen.*

import java.util.Locale

class RulerHomeScreen : AppCompatActivity() {

    private var selectedLine : View? = null
    /**
     * Offset from the pointer's rawY to the line's y, captured on ACTION_DOWN so the line keeps
     * its distance from the finger instead of jumping to it. Because the same offset is reapplied,
     * the gap between screen rawY and parent-relative y cancels out. Example: line at 300, touch
     * at 420 gives −120; moving to 450 puts the line at 330.
     */
    private var lineDY = 0f
    private val IS_SINGLE_LINE_RULER = "isSingleLineRuler"
    private var isSingleLineRuler = false
    /**
     * Hold the last text built by setValues; copyValue and shareValue read them, and both are only
     * reachable after setValues has run.
     */
    private lateinit var inches  : String
    private lateinit var cm  : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ruler_home_screen)

        // Set line mode
        setSingleLine()
        initRulers()

        // Ads load unless the "noAdPurchased" preference is true; the preference defaults to
        // false.
        if(!AppSharedPreferences.getSharedBooleanDefaultFalse(this, "noAdPurchased")){
            loadAd()
        }
    }

    private fun loadAd(){
        startLoadAd(this, frameLayoutAdContainer)
    }

    private fun setBarIcons() {
        // Centres the bar: a 1080px container and a 100px bar give x = 540 − 50 = 490.
        linearLayoutBar?.x = relativeLayoutLine?.let { it.width / 2 - (linearLayoutBar?.width  ?: 0) / 2f } ?: 0f
        // Offsets the bar down by a quarter of its own measured height.
        linearLayoutBar?.y = (linearLayoutBar?.height ?: 0) / 4f

        imageViewCopyValueIcon?.setOnClickListener { copyValue() }
        imageViewShareValueIcon?.setOnClickListener { shareValue() }

        if(isSingleLineRuler){
            imageViewModeIcon?.setImageResource(R.drawable.ruler_double_line_mode_icon_selector)
        } else {
            imageViewModeIcon?.setImageResource(R.drawable.ruler_single_line_mode_icon_selector)
        }

        imageViewModeIcon?.setOnClickListener { changeMode() }
    }

    private fun setSingleLine() {
        // Set line mode (single or double)
        isSingleLineRuler = intent.getBooleanExtra(IS_SINGLE_LINE_RULER, true)
    }

    private fun initRulers() {
        // Initializing rulers
        rulerViewInches?.initRuler(true)
        rulerViewCM?.initRuler(false)

        // Fills the labels before layout, when the lines still sit at their layout positions; the
        // post block below runs once views have sizes, so the heights and widths it reads are
        // nonzero.
        setValues()

        rulerViewCM?.post {
            // Setting Inches and CM ruler text views on screen
            textViewInches?.y = rulerViewCM?.height?.div(2f) ?: 0f
            textViewCM?.y = rulerViewCM?.height?.div(2f) ?: 0f

            // Initializing lines depending on line mode
            if(isSingleLineRuler){
                initSingleLineRuler()
            } else {
                initDoubleLineRuler()
            }

            // Recomputes the labels after the lines have moved to their starting positions.
            setValues()

            // Positioning the inches value text in the ruler view
            textViewInches?.rotation = 90f
            // Labels are rotated 90°; the inch label's x is the ruler's large tick length plus the
            // label's height.
            textViewInches?.x = rulerViewCM?.let { it.largeLineLength() + (textViewInches?.height ?: 0) } ?: 0f

            // Positioning the cm value text in the ruler view
            textViewCM?.rotation = 90f
            // Places the cm label inside the right edge: full width minus the large tick length
            // minus 1.3 times the label width.
            textViewCM?.x = rulerViewInches?.let { it.width.toFloat() - (rulerViewCM?.largeLineLength() ?: 0f) - (textViewCM?.width?.times(1.3f) ?: 0f) } ?: 0f

            // Setting (copy, mode and share) icons
            setBarIcons()
        }
    }

    private fun initSingleLineRuler() {
        // Setting line position on screen
        viewLine1?.y = rulerViewInches?.height?.div(3f) ?: 0f
        setSingleLineTouchListener()
    }

    private fun initDoubleLineRuler() {
        // Showing arrow between the two lines
        relativeLayoutArrow?.show()

        // Showing second line
        viewLine2?.show()

        // Setting both lines position
        viewLine1?.y = rulerViewInches?.height?.div(3f) ?: 0f
        // Lines start at one and two thirds of the ruler height; for a height of 1200px that is
        // 400 and 800, a gap of 400.
        viewLine2?.y = rulerViewInches?.height?.div(1.5f) ?: 0f

        // Updating arrow position and height
        updateArrowLine()
        setDoubleLineTouchListener()
    }

    private fun updateArrowLine() {
        // Updating arrow position
        relativeLayoutArrow?.layoutParams?.height = getPixelsBetweenLines().toInt()
        var arrowLineY = viewLine1?.y
        if(viewLine1?.y ?: 0f > viewLine2?.y ?: 0f)
            arrowLineY = viewLine2?.y
        relativeLayoutArrow?.y = arrowLineY ?: 0f
    }

    private fun setValues() {
        var linePosition = viewLine1?.y
        if(!isSingleLineRuler)
            linePosition = getPixelsBetweenLines()
        val inches = rulerViewInches?.inchesFromPx(linePosition ?: 0f)
        val cm = rulerViewCM?.cmFromPx(linePosition ?: 0f)

        // Unit text starts after the number and a space. "3.25 inch" puts it at index 5, and a
        // value of 10 or more, such as "12.50 inch", puts it at 6. The spans cover 4 characters
        // for "inch" and 2 for "cm".
        val inchesCharIndex = if((inches ?: 0f) >= 10F) 6 else 5
        val cmCharIndex = if((cm ?: 0f) >= 10F) 6 else 5
        this@RulerHomeScreen.inches = "${String.format(Locale.getDefault(), "%.2f", inches)} inch"
        // Two trailing spaces follow "cm"; the spans below stop before them.
        this@RulerHomeScreen.cm = "${String.format(Locale.getDefault(), "%.2f", cm)} cm  "

        val spannableStringInches = SpannableString(this.inches)
        spannableStringInches.setSpan(ForegroundColorSpan(color(this, R.color.ruler_blue)), inchesCharIndex, inchesCharIndex + 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannableStringInches.setSpan(RelativeSizeSpan(0.75f), inchesCharIndex, inchesCharIndex + 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        val spannableStringCM = SpannableString(this.cm)
        spannableStringCM.setSpan(ForegroundColorSpan(color(this, R.color.ruler_blue)), cmCharIndex, cmCharIndex + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannableStringCM.setSpan(RelativeSizeSpan(0.75f), cmCharIndex, cmCharIndex + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        textViewInches?.text = spannableStringInches
        textViewCM?.text = spannableStringCM
    }

    private fun getPixelsBetweenLines() :Float{
        // An absolute difference, so the result does not depend on which line is on top.
        return Math.abs((viewLine1?.y ?: 0f) - (viewLine2?.y ?: 0f))
    }

    private fun setDoubleLineTouchListener() {
        // Applying scroll listeners to both lines
        relativeLayoutLine?.setOnTouchListener { view: View, motionEvent: MotionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Selecting line closer to pointer
                    var line1 : View? = viewLine1
                    var line2 : View? = viewLine2
                    // Orders the pair so line1 is the upper line on screen.
                    if(viewLine1?.y ?: 0f > viewLine2?.y ?: 0f) {
                        line1 = viewLine2
                        line2 = viewLine1
                    }

                    // A touch above the upper line takes the upper line, and a touch below the
                    // lower line takes the lower one. Between them the nearer line wins, and a tie
                    // goes to the upper line. Example: lines at 300 and 700 with a touch at 450
                    // give distances of 150 and 250, so the upper line is picked.
                    if (motionEvent.rawY <= line1?.y ?: 0f) {
                        lineDY = line1!!.y - motionEvent.rawY
                        selectedLine = line1
                    } else if (motionEvent.rawY >= line2?.y ?: 0f) {
                        lineDY = line2!!.y - motionEvent.rawY
                        selectedLine = line2
                    } else {
                        var down1 = Math.abs(motionEvent.rawY - line1!!.y);
                        var down2 = Math.abs(line2!!.y - motionEvent.rawY);

                        lineDY = line1.y - motionEvent.rawY
                        selectedLine = line1
                        if(down1 > down2){
                            lineDY = line2.y - motionEvent.rawY
                            selectedLine = line2
                        }
                    }
                }
                // The moved line is clamped between 0 and the container height minus 2dp. Then the
                // labels and the arrow are recomputed so they follow the drag.
                MotionEvent.ACTION_MOVE -> {

                    // Moving line up and down
                    selectedLine?.y = motionEvent.rawY + lineDY

                    // Preventing line to move above 0
                    if (selectedLine?.y ?: 0f < 0) {
                        selectedLine?.y = 0f
                    }

                    // Preventing line to move below rulerView height
                    if (selectedLine?.y ?: 0f > relativeLayoutLine?.height?.minus(RulerUtility.dpToPx(2f, this)) ?: 0f) {
                        if (selectedLine != null) {
                            selectedLine?.y = relativeLayoutLine?.height?.minus(RulerUtility.dpToPx(2f, this)) ?: 0f
                        }
                    }

                    setValues()
                    updateArrowLine()
                }
                else -> return@setOnTouchListener false
            }
            // Returning true for ACTION_DOWN is what makes the view receive the following MOVE
            // events; all other actions return false.
            true
        }
    }

    private fun setSingleLineTouchListener() {
        // Applying scroll listener to the line
        relativeLayoutLine?.setOnTouchListener { view: View, motionEvent: MotionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    lineDY = viewLine1?.y?.minus(motionEvent.rawY) ?: 0f
                }
                MotionEvent.ACTION_MOVE -> {

                    // Moving line up and down
                    viewLine1?.y = motionEvent.rawY + lineDY

                    // Preventing line to move above 0
                    if (viewLine1?.y ?: 0f < 0) {
                        viewLine1?.y = 0f
                    }

                    // Preventing line to move below rulerView height
                    if (viewLine1?.y ?: 0f > relativeLayoutLine?.height?.minus(RulerUtility.dpToPx(2f, this)) ?: 0f) {
                        // Same lower clamp as in double mode: container height minus 2dp.
                        viewLine1?.y = relativeLayoutLine?.height?.minus(RulerUtility.dpToPx(2f, this)) ?: 0f
                    }

                    setValues()
                }
                else -> return@setOnTouchListener false
            }
            true
        }
    }

    private fun changeMode() {
        // Relaunches this activity with the mode flag inverted and finishes the current one, so
        // Back does not return to the previous mode.
        val intent  = Intent(this, RulerHomeScreen::class.java)
        intent.putExtra(IS_SINGLE_LINE_RULER, !isSingleLineRuler)
        startActivity(intent)
        overridePendingTransition(R.anim.slideup_anim, R.anim.no_anim)
        finish()
    }

    private fun shareValue(){
        // Shares the two formatted values, one per line, as plain text through a chooser.
        val copyText = "$inches\n$cm"
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, copyText)
        sharingIntent.type = "text/*"
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_measurement_text)))
    }

    private fun copyValue(){
        val copyText = "$inches\n$cm"
        // Copies the same two-line text that shareValue sends.
        RulerUtility.copyPlainText(this, copyText)
        Toast.makeText(this, "Measurement copied to clipboard", Toast.LENGTH_SHORT).show()
    }
}
