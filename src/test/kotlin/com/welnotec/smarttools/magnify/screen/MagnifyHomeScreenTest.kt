/*
 * Robolectric tests of the magnifier screen. They cover the camera zoom bar and its delay, the
 * magnify overlay, flash support, the captured preview with its own zoom bar, saving, sharing and
 * back. Each test gets a freshly built screen from the field initialisers. Several tests use
 * reflection on the camera view's private fields, both to read its single listener and to swap the
 * engine's camera options. Pictures come through the shared takePicture helper, and the main
 * looper is advanced in fake time so delayed UI work runs.
 */
package com.welnotec.smarttools.magnify.screen

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraOptions
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Flash
import com.welnotec.smarttools.R
import com.welnotec.smarttools.takePicture
import com.welnotec.smarttools.waitFor
import com.welnotec.smarttools.magnify.custom.TouchImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MagnifyHomeScreenTest {
    /**
     * JUnit creates a new instance for each test, so every test starts with its own screen already
     * set up.
     */
    private val activity = Robolectric.buildActivity(MagnifyHomeScreen::class.java).setup().get()
    private val camera: CameraView = view(R.id.cameraView)
    private val cameraBar: SeekBar = view(R.id.seekBarCameraZoom)
    private val imageBar: SeekBar = view(R.id.seekBarImageZoom)
    private val preview: TouchImageView = view(R.id.imageViewCapturedImagePreview)

    private fun <T : View> view(id: Int): T = activity.findViewById(id)!!
    /**
     * Advances the main looper clock by millis and runs what falls due; 0 runs only what is
     * already due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * The screen is expected to register exactly one listener; single() fails otherwise.
     */
    @Suppress("UNCHECKED_CAST")
    private fun listener() = (CameraView::class.java.getDeclaredField("mListeners").apply { isAccessible = true }
        .get(camera) as List<CameraListener>).single()

    /**
     * Clicks capture, delivers a 40 x 30 picture, waits for the preview, then lets 100 ms of
     * delayed work finish.
     */
    private fun takePicture() {
        view<View>(R.id.imageViewCapture).performClick()
        activity.takePicture(40, 30)
        waitFor { preview.visibility == View.VISIBLE }
        idle(100)
    }

    /**
     * The x scale of the preview's image matrix, used to compare zoom levels.
     */
    private fun imageScale() = FloatArray(9).also { preview.imageMatrix.getValues(it) }[Matrix.MSCALE_X]

    /**
     * Replaces the options the engine holds with ones listing only the given flash modes.
     */
    private fun setCameraOptions(vararg flash: Flash) {
        val options = object : CameraOptions() {
            init {
                supportedFlash.addAll(flash)
            }
        }
        val engine = CameraView::class.java.getDeclaredField("mCameraEngine").apply { isAccessible = true }.get(camera)
        var type: Class<*> = engine.javaClass
        // The field is declared on one of the engine's superclasses, so the search climbs until a
        // class declares it.
        while (type.declaredFields.none { it.name == "mCameraOptions" }) type = type.superclass
        type.getDeclaredField("mCameraOptions").apply { isAccessible = true }.set(engine, options)
    }

    @Test
    fun zoomBarZoomsTheCameraAfterItsDelayAndMagnifyModeTogglesTheOverlay() {
        // A change made before the delay has passed leaves zoom at 0. After a second, progress 40
        // gives zoom 0.4, one hundredth of the progress.
        cameraBar.progress = 50
        assertEquals(0F, camera.zoom)
        idle(1000)
        cameraBar.progress = 40
        assertEquals(0.4F, camera.zoom)

        // Magnify mode shows the overlay and hides the capture button; a second click restores
        // both.
        view<View>(R.id.imageViewMagnifyMode).performClick()
        idle()
        assertEquals(View.VISIBLE, view<View>(R.id.imageViewMagnifyModeOverlay).visibility)
        assertEquals(View.INVISIBLE, view<View>(R.id.imageViewCapture).visibility)
        view<View>(R.id.imageViewMagnifyMode).performClick()
        assertEquals(View.GONE, view<View>(R.id.imageViewMagnifyModeOverlay).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.imageViewCapture).visibility)
    }

    @Test
    fun capturedPictureIsPreviewedZoomedSavedSharedAndBackReturnsToTheCamera() {
        // Set before capture to show that a new picture resets the image bar to 0.
        imageBar.progress = 3
        takePicture()
        assertEquals(40, preview.drawable.intrinsicWidth)
        assertEquals(0, imageBar.progress)
        assertEquals(View.GONE, view<View>(R.id.relativeLayoutBeforeCapturePreview).visibility)
        val scale = imageScale()
        // Progress 2 gives zoom 3, one more than the progress, and the matrix scale triples.
        imageBar.progress = 2
        assertEquals(3F, preview.currentZoom)
        assertEquals(3 * scale, imageScale(), 0.001F)

        // The device's media store: a row Uri for the insert, and a file behind that Uri's stream.
        val saved = File.createTempFile("saved", ".png")
        // The Uri the provider returns from insert; the stream for that same Uri is routed to the
        // temp file.
        val row = Uri.parse("content://media/external/images/media/1")
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun insert(uri: Uri, values: ContentValues?) = row
            override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
            override fun getType(uri: Uri) = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        }.apply { attachInfo(activity, ProviderInfo().apply { authority = MediaStore.AUTHORITY }) })
        shadowOf(activity.contentResolver).registerOutputStream(row, FileOutputStream(saved))
        // Granted on the application so that the save goes ahead without a request.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        view<View>(R.id.imageViewSave).performClick()
        // The toast marks the end of saving.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.image_saved_success_text), ShadowToast.getTextOfLatestToast())
        assertEquals(40, BitmapFactory.decodeFile(saved.path).width)
        assertEquals(0x89504E47.toInt(), saved.readBytes().let { java.nio.ByteBuffer.wrap(it).int })
        // After a save, the save button hides.
        assertEquals(View.GONE, view<View>(R.id.imageViewSave).visibility)

        view<View>(R.id.imageViewShare).performClick()
        // The camera's permission request was started first; the chooser follows once the Uri is made.
        var chooser: Intent? = null
        // Started activities are taken in order, and any that is not a chooser is passed over.
        waitFor { chooser = shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER }; chooser != null }
        @Suppress("DEPRECATION")
        val uri = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared file's Uri is built under the file provider's authority and its images path.
        assertEquals("content://com.welnotec.smarttools.fileprovider/images/image.png", uri.toString())

        // Back hides the preview and shows the camera layout again without finishing the screen.
        view<View>(R.id.imageViewBack).performClick()
        assertEquals(View.VISIBLE, view<View>(R.id.relativeLayoutBeforeCapturePreview).visibility)
        assertEquals(View.GONE, preview.visibility)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun cameraPinchShowsOnTheBarAndCameraSwitchResetsTheZoom() {
        // Lets the zoom bar's delay pass first, as in the zoom test.
        idle(1000)
        // A pinch the camera reports at zoom 0.35 moves the bar to 35.
        listener().onZoomChanged(0.35F, floatArrayOf(0F, 1F), null)
        assertEquals(35, cameraBar.progress)
        cameraBar.progress = 60
        // Switching cameras resets both the bar and the zoom to 0, even from progress 60.
        view<View>(R.id.imageViewToggleCamera).performClick()
        assertEquals(0, cameraBar.progress)
        assertEquals(0F, camera.zoom)
    }

    @Test
    fun flashTurnsOnOnlyWhereTheCameraSupportsTorch() {
        // The options list only OFF, so a flash click shows the not-supported toast and flash
        // stays OFF.
        setCameraOptions(Flash.OFF)
        view<View>(R.id.imageViewFlash).performClick()
        assertEquals(activity.getString(R.string.flash_not_supported_text), ShadowToast.getTextOfLatestToast())
        assertEquals(Flash.OFF, camera.flash)

        // With TORCH supported, clicks alternate between TORCH and OFF.
        setCameraOptions(Flash.OFF, Flash.TORCH)
        view<View>(R.id.imageViewFlash).performClick()
        assertEquals(Flash.TORCH, camera.flash)
        view<View>(R.id.imageViewFlash).performClick()
        assertEquals(Flash.OFF, camera.flash)
    }

    @Test
    fun pinchOnThePreviewZoomsItAndMovesTheImageBar() {
        takePicture()
        val time = SystemClock.uptimeMillis()
        // Builds one touch event with one pointer per x value, pointer ids counting up from 0, all
        // at y 200.
        fun touch(action: Int, vararg x: Float) = MotionEvent.obtain(time, time, action, x.size,
            Array(x.size) { MotionEvent.PointerProperties().apply { id = it } },
            Array(x.size) { i -> MotionEvent.PointerCoords().apply { this.x = x[i]; y = 200F } },
            0, 0, 1F, 1F, 0, 0, 0, 0)
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100F))
        // The second finger goes down at index 1, which is shifted into the action bits.
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100F, 150F))
        // The fingers spread from 50 px apart to 200 px and then 400 px, enough to reach at least
        // zoom 2.
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50F, 250F))
        preview.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0F, 400F))
        assertTrue(preview.currentZoom >= 2F)
        // The bar follows the preview zoom: progress is the whole zoom minus one.
        assertEquals(preview.currentZoom.toInt() - 1, imageBar.progress)
    }
}
