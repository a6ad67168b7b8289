/*
 * Drives the mirror screen through Robolectric and checks four things. The mirror switch survives
 * a full restart. The brightness bar writes the window brightness. The flash button toggles a
 * white frame. A captured picture is mirrored or not, then previewed, saved, shared and left with
 * Back. Each test builds its own activity with open(). Native graphics mode keeps real pixels in
 * bitmaps, which the colour checks need.
 */
package com.welnotec.smarttools.mirror.screen

import android.Manifest
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.welnotec.smarttools.MediaStoreFile
import com.welnotec.smarttools.R
import com.welnotec.smarttools.colourAt
import com.welnotec.smarttools.find
import com.welnotec.smarttools.share
import com.welnotec.smarttools.takePicture
import com.welnotec.smarttools.waitFor
import com.welnotec.smarttools.mirror.custom.FlippedSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MirrorHomeScreenTest {
    private fun open() = Robolectric.buildActivity(MirrorHomeScreen::class.java).setup()

    private fun MirrorHomeScreen.view(id: Int) = find<View>(id)

    /**
     * Yields null until the image view holds a BitmapDrawable, because the safe cast and safe call
     * turn any other or missing drawable into null; the capture tests wait on this.
     */
    private fun MirrorHomeScreen.preview() =
        (find<ImageView>(R.id.imageViewCapturedImagePreview).drawable as? BitmapDrawable)?.bitmap

    @Test
    fun mirrorEffectSwitchIsRememberedAcrossARestart() {
        val first = open()
        assertFalse(first.get().find<CheckBox>(R.id.checkBoxMirrorEffect).isChecked)
        first.get().view(R.id.checkBoxMirrorEffect).performClick()
        // The first activity is fully torn down before the second is built, so a checked box in
        // the second can only come from state that outlives the first instance.
        first.pause().stop().destroy()
        assertTrue(open().get().find<CheckBox>(R.id.checkBoxMirrorEffect).isChecked)
    }

    @Test
    fun brightnessBarSetsTheWindowBrightness() {
        val screen = open().get()
        // The window starts at 127 of 255, about 0.498, before the bar is touched.
        assertEquals(127 / 255f, screen.window.attributes.screenBrightness, 0.001f)
        // A touch at the top of the upright bar is full brightness.
        val bar = screen.find<FlippedSeekBar>(R.id.seekBarBrightness)
        val now = SystemClock.uptimeMillis()
        // x is the bar's middle and y is 0, its top edge; a lone ACTION_DOWN is enough to set the
        // level.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.width / 2f, 0f, 0))
        assertEquals(1f, screen.window.attributes.screenBrightness, 0.001f)
    }

    @Test
    fun flashButtonShowsAndHidesTheWhiteFrame() {
        val screen = open().get()
        screen.view(R.id.imageViewFrontFlash).performClick()
        assertEquals(View.VISIBLE, screen.view(R.id.viewFlash).visibility)
        screen.view(R.id.imageViewFrontFlash).performClick()
        assertEquals(View.GONE, screen.view(R.id.viewFlash).visibility)
    }

    @Test
    fun pictureIsMirroredShownSavedSharedAndBackReturnsToTheCamera() {
        // Write permission is granted before the screen opens, so saving does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val mediaStore = MediaStoreFile.register()
        val screen = open().get()
        screen.view(R.id.checkBoxMirrorEffect).performClick()
        screen.view(R.id.imageViewCapture).performClick()
        screen.takePicture(40, 200)
        waitFor { screen.preview() != null }
        // With the switch turned on, the pixel at (5, 100) reads blue, while the switch-off test
        // reads red at the same point, so that colour shows whether the picture was flipped.
        assertEquals(Color.BLUE, screen.preview()!!.colourAt(5, 100))
        assertEquals(View.VISIBLE, screen.view(R.id.frameLayoutScreenAfterCapture).visibility)
        assertEquals(View.GONE, screen.view(R.id.frameLayoutScreenBeforeCapture).visibility)

        screen.view(R.id.imageViewSave).performClick()
        // The save icon going GONE marks the save as finished; only then is the stored image read
        // back.
        waitFor { screen.view(R.id.imageViewSave).visibility == View.GONE }
        assertEquals(Color.BLUE, mediaStore.saved()!!.colourAt(5, 50))

        assertEquals("content", screen.share().scheme)

        // Back from the captured-picture view returns to the camera layout instead of finishing
        // the activity.
        screen.onBackPressed()
        assertEquals(View.VISIBLE, screen.view(R.id.frameLayoutScreenBeforeCapture).visibility)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun pictureStaysUnmirroredWithTheSwitchOff() {
        val screen = open().get()
        screen.takePicture(40, 200)
        waitFor { screen.preview() != null }
        assertEquals(Color.RED, screen.preview()!!.colourAt(5, 100))
    }
}
