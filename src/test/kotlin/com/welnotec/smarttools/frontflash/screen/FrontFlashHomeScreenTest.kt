/*
 * Robolectric tests of the front flash screen, with native graphics so that real bitmaps are drawn
 * and decoded. The capture helper grants storage, registers the in-memory media store and clicks
 * capture. It then feeds the camera listeners a synthetic picture, waits for the preview, saves,
 * and waits for the save button to hide. Tests check the saved bitmap's size, sharing, back
 * navigation and the banner.
 */
package com.welnotec.smarttools.frontflash.screen

import android.Manifest
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.welnotec.smarttools.R
import com.welnotec.smarttools.MediaStoreFile
import com.welnotec.smarttools.find
import com.welnotec.smarttools.share
import com.welnotec.smarttools.takePicture
import com.welnotec.smarttools.waitFor
import com.welnotec.smarttools.preferences.AppSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FrontFlashHomeScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun FrontFlashHomeScreen.view(id: Int) = find<View>(id)

    /** Opens the screen, takes a 40 x 200 px picture and saves it; the media store's file is returned. */
    private fun FrontFlashHomeScreen.captureAndSave(): MediaStoreFile {
        // Granted before saving so that the save does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Registered before saving so that the inserted image's bytes land in this buffer.
        val mediaStore = MediaStoreFile.register()
        view(R.id.imageViewCapture).performClick()
        takePicture(40, 200)
        waitFor { find<ImageView>(R.id.imageViewCapturedImagePreview).drawable is BitmapDrawable }
        // Once the preview shows, the pre-capture layout is gone.
        assertEquals(View.GONE, view(R.id.frameLayoutScreenBeforeCapture).visibility)
        view(R.id.imageViewSave).performClick()
        waitFor { view(R.id.imageViewSave).visibility == View.GONE }
        return mediaStore
    }

    @Test
    fun brightnessStartsFullAndTheFlashButtonShowsTheFrame() {
        val screen = Robolectric.buildActivity(FrontFlashHomeScreen::class.java).setup().get()
        // Window brightness 1 means full brightness.
        assertEquals(1f, screen.window.attributes.screenBrightness, 0.001f)
        screen.view(R.id.imageViewFrontFlash).performClick()
        assertEquals(View.VISIBLE, screen.view(R.id.viewFlash).visibility)
    }

    @Test
    fun captureSavesWithoutTheBannerStripSharesAndBackReturns() {
        val screen = Robolectric.buildActivity(FrontFlashHomeScreen::class.java).setup().get()
        val saved = screen.captureAndSave().saved()!!
        val density = app.resources.displayMetrics.density
        assertEquals(40, saved.width)
        // The saved height loses an 80 dp strip. At density 1, 200 - 80 leaves 120 px.
        assertEquals((200 - 80 * density).toInt(), saved.height)

        // Sharing hands the chooser a content Uri rather than a file path.
        assertEquals("content", screen.share().scheme)

        // Back from the preview returns to the capture layout instead of closing the screen.
        screen.onBackPressed()
        assertEquals(View.VISIBLE, screen.view(R.id.frameLayoutScreenBeforeCapture).visibility)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun withNoAdsBoughtThereIsNoBannerAndTheWholePictureIsSaved() {
        // Stored before the screen is built, since the banner is decided during setup.
        AppSharedPreferences.setSharedBoolean(app, "noAdPurchased", true)
        val screen = Robolectric.buildActivity(FrontFlashHomeScreen::class.java).setup().get()
        assertEquals(0, screen.find<FrameLayout>(R.id.frameLayoutAdContainer).childCount)
        // With no banner nothing is cut, so all 200 px remain.
        assertEquals(200, screen.captureAndSave().saved()!!.height)
    }
}
