/*
 * Exercises the ruler screen by sending raw touch events to the line area, then reading the inch
 * and centimetre labels, the line and arrow positions, the clipboard, the share chooser and what
 * the ruler views draw. The inch property is the vertical dpi, so one inch is that many pixels and
 * every expected position is built from it. open() drains the main looper after setup so posted
 * work has run before positions are read.
 */
package com.welnotec.smarttools.ruler.screen

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.welnotec.smarttools.R
import com.welnotec.smarttools.ruler.util.RulerUtility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RulerHomeScreenTest {
    /**
     * Read on each access, so a test that changes the display metrics sees the new value.
     */
    private val inch get() = RuntimeEnvironment.getApplication().resources.displayMetrics.ydpi

    private fun open(intent: Intent? = null): RulerHomeScreen {
        val activity = Robolectric.buildActivity(RulerHomeScreen::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun RulerHomeScreen.v(id: Int) = findViewById<View>(id)!!

    /**
     * Only a down and one move at x = 20 are sent, with no up; from picks which line is grabbed
     * and to is where the finger ends.
     */
    private fun drag(activity: RulerHomeScreen, from: Float, to: Float) {
        val area = activity.v(R.id.relativeLayoutLine)
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20f, from, 0))
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20f, to, 0))
    }

    /**
     * Labels come in the order inches then centimetres; the centimetre text ends in two spaces,
     * which the expected strings keep.
     */
    private fun values(activity: RulerHomeScreen) =
        listOf(R.id.textViewInches, R.id.textViewCM).map { (activity.v(it) as TextView).text.toString() }

    @Test
    fun draggingTheLineShowsItsDistanceFromTheTop() {
        val activity = open()
        val line = activity.v(R.id.viewLine1)
        // The finger grabs 3 px below the line and ends 3 px below one inch, so the line lands
        // exactly at inch: the grab offset is kept rather than snapping the line to the finger.
        drag(activity, line.y + 3, inch + 3)
        assertEquals(inch, line.y)
        assertEquals(listOf("1.00 inch", "2.54 cm  "), values(activity))
        // Dragging from the line's own y to inch / 2 halves the distance: 0.50 inch and 0.5 × 2.54
        // = 1.27 cm.
        drag(activity, line.y, inch / 2)
        assertEquals(listOf("0.50 inch", "1.27 cm  "), values(activity))
    }

    @Test
    fun modeIconRestartsInDoubleLineModeWhereTheNearerLineFollowsTheFinger() {
        val single = open()
        single.v(R.id.imageViewModeIcon).performClick()
        assertTrue(single.isFinishing)
        val intent = shadowOf(single).nextStartedActivity
        // The default of true means this only passes if the extra is present and false.
        assertFalse(intent.getBooleanExtra("isSingleLineRuler", true))

        val activity = open(intent)
        val line1 = activity.v(R.id.viewLine1)
        val line2 = activity.v(R.id.viewLine2)
        val arrow = activity.v(R.id.relativeLayoutArrow)
        assertEquals(View.VISIBLE, line2.visibility)
        assertEquals(View.VISIBLE, arrow.visibility)
        val y2 = line2.y
        // The finger starts 10 px above line1, far nearer it than line2, so line1 moves to y2 −
        // inch while line2 stays, a 1 inch gap.
        drag(activity, line1.y - 10, y2 - inch - 10)
        assertEquals(y2 - inch, line1.y)
        assertEquals(y2, line2.y)
        assertEquals(listOf("1.00 inch", "2.54 cm  "), values(activity))

        // Now the finger starts 5 px above line2, the nearer line, and moves down half an inch, so
        // the gap grows to 1.5 inch, 1.5 × 2.54 = 3.81 cm.
        drag(activity, y2 - 5, y2 - 5 + inch / 2)
        assertEquals(y2 - inch, line1.y)
        assertEquals(y2 + inch / 2, line2.y)
        assertEquals(listOf("1.50 inch", "3.81 cm  "), values(activity))
        assertEquals(line1.y, arrow.y)
        // The arrow starts at line1 and its height is the 1.5 inch gap cut to whole pixels.
        assertEquals((inch * 1.5f).toInt(), arrow.layoutParams.height)
    }

    @Test
    fun theIconBarIsCentredOverTheLines() {
        val activity = open()
        val bar = activity.v(R.id.linearLayoutBar)
        assertEquals(activity.v(R.id.relativeLayoutLine).width / 2f, bar.x + bar.width / 2f, 1f)
    }

    @Test
    fun copyAndShareHandOutTheMeasurement() {
        val activity = open()
        drag(activity, activity.v(R.id.viewLine1).y, inch)
        val text = "1.00 inch\n2.54 cm  "

        activity.v(R.id.imageViewCopyValueIcon).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(text, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Measurement copied to clipboard", ShadowToast.getTextOfLatestToast())

        activity.v(R.id.imageViewShareValueIcon).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun rulersDrawTicksAndNumbers() {
        // Robolectric's default (legacy) canvas keeps no pixels but records what is drawn
        val activity = open()
        // Each triple is a ruler view, its ticks per unit and one unit in pixels: 8 per inch, and
        // 10 per centimetre with a centimetre of inch / 2.54 px.
        for ((id, perUnit, unit) in listOf(Triple(R.id.rulerViewInches, 8, inch), Triple(R.id.rulerViewCM, 10, inch / 2.54f))) {
            val ruler = activity.v(id)
            val canvas = Canvas(Bitmap.createBitmap(ruler.width, ruler.height, Bitmap.Config.ARGB_8888))
            ruler.draw(canvas)
            val drawn = shadowOf(canvas)
            // More than perUnit lines must exist for getDrawnLine(perUnit) to be read; that line
            // starting exactly one unit down checks the tick spacing.
            assertTrue(drawn.linePaintHistoryCount > perUnit)
            assertEquals(unit, drawn.getDrawnLine(perUnit).startY, 0.01f)
            assertEquals("1", drawn.getDrawnTextEvent(1).text)
        }
    }

    @Test
    fun theLineStaysInsideItsContainer() {
        val activity = open()
        val line = activity.v(R.id.viewLine1)
        // The lowest the line may sit is the container height less 2 dp.
        val bottom = activity.v(R.id.relativeLayoutLine).height - RulerUtility.dpToPx(2f, activity)
        // Drags far past either end clamp the line to 0 and to that bottom, and at 0 both labels
        // read zero.
        drag(activity, line.y, -500f)
        assertEquals(0f, line.y)
        assertEquals(listOf("0.00 inch", "0.00 cm  "), values(activity))
        drag(activity, line.y, bottom + 500f)
        assertEquals(bottom, line.y)
    }

    @Test
    fun pxToInchesCountsByTheVerticalDensity() {
        val context = RuntimeEnvironment.getApplication()
        // With xdpi 100 and ydpi 250, 500 px is 5 inches by the horizontal density but 2 by the
        // vertical one; the expected 2 shows ydpi is used.
        context.resources.displayMetrics.apply { xdpi = 100f; ydpi = 250f }
        assertEquals(2f, RulerUtility.pxToInches(context, 500f), 0.0001f)
    }
}
