/*
 * Runs a mirror-style camera screen: a live CameraView preview with brightness and zoom sliders, a
 * front flash overlay and a capture button. A capture goes from captureImage to the camera
 * listener's onPictureTaken, which decodes the snapshot, flips it if the mirror box is checked and
 * swaps the before-capture frame for the after-capture preview. Save and share both run through
 * doTask on the shared capturedBitmap. isAdLoaded moves the bottom controls and trims saved
 * images, while isImagePreviewScreen sends the back key to the preview's back action. The camera
 * opens in onResume and closes in onPause and onDestroy.
 */
package com.welnotec.smarttools.mirror.screen

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.welnotec.smarttools.R
import com.welnotec.smarttools.loader.DialogLoader
import com.welnotec.smarttools.mirror.custom.FlippedSeekBar
import com.welnotec.smarttools.mirror.custom.ViewTransparentCenter
import com.welnotec.smarttools.preferences.AppSharedPreferences as MirrorAppData
import com.welnotec.smarttools.mirror.util.MirrorUtility
import com.welnotec.smarttools.preferences.AppSharedPreferences
import com.welnotec.smarttools.mirror.util.MirrorUtility as Utils
import com.welnotec.smarttools.util.addDelay
import com.welnotec.smarttools.util.doTask
import com.welnotec.smarttools.util.flipHorizontal
import com.welnotec.smarttools.util.handlePermission
import com.welnotec.smarttools.util.hide
import com.welnotec.smarttools.util.show
import com.welnotec.smarttools.util.startLoadAd

class MirrorHomeScreen : AppCompatActivity(), View.OnClickListener {

    /**
     * True while a captured picture is on screen, from onPictureTaken until the back action;
     * onBackPressed reads it to choose between leaving the preview and leaving the activity.
     */
    private var isImagePreviewScreen: Boolean = false
    /**
     * Assigned only in onPictureTaken after a bitmap is decoded; reading it before the first
     * successful capture throws UninitializedPropertyAccessException.
     */
    private lateinit var capturedBitmap: Bitmap
    /**
     * Kept in a field so the asynchronous picture callback can dismiss the loader that
     * captureImage opened; each capture replaces it with a new loader.
     */
    private var progressDialogCapture: DialogLoader? = null

    /**
     * Tracks whether the viewFlash overlay is showing; only toggleFlash changes it.
     */
    private var isFrontFlashMode = false
    /**
     * Set once by the ad callback; onPictureTaken and saveImage read it later to reposition
     * controls and crop the saved image.
     */
    private var isAdLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mirror_home_screen)

        setListeners()

        // An absent preference reads as false, so the ad loads unless a purchase has been stored.
        val noAdPurchased = AppSharedPreferences.getSharedBooleanDefaultFalse(this, "noAdPurchased")
        // Check whether user has purchased the NoAd package!
        if (!noAdPurchased) {
            loadAd()
        }
    }

    /**
     * startLoadAd runs the lambda when the banner loads, and each post queues a move on the UI
     * thread that pins a control to a fixed distance above the screen bottom. For example, on a
     * 1920 px screen at density 3 the capture button lands at 1920 - 450 = 1470 px.
     */
    private fun loadAd() {
        startLoadAd(findViewById<FrameLayout>(R.id.frameLayoutAdContainer), {
            isAdLoaded = true
            findViewById<ImageView>(R.id.imageViewCapture)?.post {
                findViewById<ImageView>(R.id.imageViewCapture)
                    ?.y = MirrorUtility.getScreenSizeInPixels(this@MirrorHomeScreen).y - MirrorUtility.dpToPx(150f, this@MirrorHomeScreen)
                // The checkbox sits 135 dp above the bottom, 15 dp lower than the capture button.
                findViewById<CheckBox>(R.id.checkBoxMirrorEffect)
                    .y = MirrorUtility.getScreenSizeInPixels(this@MirrorHomeScreen).y - MirrorUtility.dpToPx(
                    135f,
                    this@MirrorHomeScreen
                )
            }
            // The after-capture bar is moved now even though it is hidden, and onPictureTaken
            // repeats the move each time the preview is shown.
            findViewById<LinearLayout>(R.id.linearLayoutAfterCapture)?.post {
                findViewById<LinearLayout>(R.id.linearLayoutAfterCapture)
                    ?.y = MirrorUtility.getScreenSizeInPixels(this@MirrorHomeScreen).y - MirrorUtility.dpToPx(
                    135f,
                    this@MirrorHomeScreen
                )
            }
        })
    }

    private fun setListeners() {
        // Restores the stored mirror choice before the listener is attached, so restoring it does
        // not write it back; every later toggle is saved.
        findViewById<CheckBox>(R.id.checkBoxMirrorEffect)?.isChecked =
            MirrorAppData.getSharedBooleanDefaultFalse(this, "mirrormirrorEffect")

        findViewById<CheckBox>(R.id.checkBoxMirrorEffect)?.setOnCheckedChangeListener { _, isChecked ->
            MirrorAppData.setSharedBoolean(this, "mirrormirrorEffect", isChecked)
        }
        findViewById<ImageView>(R.id.imageViewCapture)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.imageViewFrontFlash)?.setOnClickListener(this)

        // The zoom slider gets its listener only after one second, so drags in that window do not
        // change the camera zoom.
        addDelay(1000L) { setZoomListener() }

        // Brightness runs from 0 to 255 and starts at 127, and it is applied once right away, so
        // the window opens at 127/255 ≈ 0.498.
        findViewById<FlippedSeekBar>(R.id.seekBarBrightness)?.max = 255
        findViewById<FlippedSeekBar>(R.id.seekBarBrightness)?.progress = 127
        updateBrightness(findViewById<FlippedSeekBar>(R.id.seekBarBrightness)?.progress?.toFloat() ?: 0f)

        findViewById<FlippedSeekBar>(R.id.seekBarBrightness)
            ?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    updateBrightness(progress.toFloat())
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }

            })

        findViewById<CameraView>(R.id.cameraView)?.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                super.onPictureTaken(result)
                // toBitmap decodes asynchronously and passes null when decoding fails; in that
                // case only the loader is closed and the screen stays on the live preview.
                result.toBitmap { bitmap ->
                    // Closes the loader that captureImage opened before taking the snapshot, also
                    // when no bitmap could be decoded.
                    if (progressDialogCapture?.isShowing == true) {
                        progressDialogCapture?.dismiss()
                    }
                    if (bitmap != null) {
                        capturedBitmap = bitmap
                        // The mirror flag is read when the bitmap arrives, not when the shutter is
                        // pressed.
                        val isMirrored = findViewById<CheckBox>(R.id.checkBoxMirrorEffect)?.isChecked ?: false
                        if (isMirrored) {
                            capturedBitmap = capturedBitmap.flipHorizontal()
                        }
                        isImagePreviewScreen = true
                        findViewById<ImageView>(R.id.imageViewCapturedImagePreview)
                            ?.setImageBitmap(capturedBitmap)
                        findViewById<FrameLayout>(R.id.frameLayoutScreenBeforeCapture)?.hide()
                        findViewById<ImageView>(R.id.imageViewSave)?.show()
                        findViewById<FrameLayout>(R.id.frameLayoutScreenAfterCapture)?.show()

                        // This re-pins the after-capture bar above the banner each time a preview
                        // is shown.
                        if (isAdLoaded) {
                            findViewById<LinearLayout>(R.id.linearLayoutAfterCapture)?.post {
                                findViewById<LinearLayout>(R.id.linearLayoutAfterCapture)
                                    ?.y = Utils.getScreenSizeInPixels(this@MirrorHomeScreen).y - Utils.dpToPx(
                                    135f,
                                    this@MirrorHomeScreen
                                )
                            }
                        }
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.imageViewBack)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.imageViewSave)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.imageViewShare)?.setOnClickListener(this)
    }

    /**
     * Maps the slider's 0 to 255 onto the window's 0 to 1 screenBrightness, so 204 gives 0.8.
     * Reassigning window.attributes is what applies the change, and it affects this window only.
     */
    private fun updateBrightness(brightness: Float) {
        val layoutParams = window.attributes
        layoutParams.screenBrightness = brightness / 255.0f
        window.attributes = layoutParams
    }

    /**
     * Maps slider progress 0 to 100 onto a zoom fraction of 0 to 1, so 35 gives 0.35. Exceptions
     * from setZoom are printed and swallowed so a drag cannot crash the screen.
     */
    private fun setZoomListener() {
        findViewById<FlippedSeekBar>(R.id.seekBarZoom)?.max = 100
        findViewById<FlippedSeekBar>(R.id.seekBarZoom)
            ?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    try {
                        val zoomStep = progress.toFloat() / 100
                        findViewById<CameraView>(R.id.cameraView)?.setZoom(zoomStep)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
    }

    /**
     * Releases the camera; shared by onPause and onDestroy.
     */
    private fun pauseCamera() {
        findViewById<CameraView>(R.id.cameraView).close()
    }

    /**
     * Branches on the old state, so turning the overlay on also sets the lit icon, and the flag is
     * inverted last so it always names the state just applied.
     */
    private fun toggleFlash() {
        if (isFrontFlashMode) {
            findViewById<ViewTransparentCenter>(R.id.viewFlash)?.hide()
            findViewById<ImageView>(R.id.imageViewFrontFlash)
                ?.setImageResource(R.drawable.mirror_flash_icon_selector)
        } else {
            findViewById<ViewTransparentCenter>(R.id.viewFlash)?.show()
            findViewById<ImageView>(R.id.imageViewFrontFlash)
                ?.setImageResource(R.drawable.mirror_flash_on_icon_selector)
        }
        isFrontFlashMode = !isFrontFlashMode
    }

    /**
     * takePictureSnapshot grabs a frame from the preview stream, and the result arrives in
     * onPictureTaken, which closes this loader.
     */
    private fun captureImage() {
        progressDialogCapture = DialogLoader(this, getString(R.string.capturing_text))
        progressDialogCapture?.show()

        findViewById<CameraView>(R.id.cameraView)?.takePictureSnapshot()
    }

    /**
     * The save itself runs inside doTask, and its Boolean result drives the toast in the callback.
     * The loader is dismissed on success and failure alike.
     */
    private fun saveImage() {
        val progressDialog = DialogLoader(this, getString(R.string.saving_text))
        progressDialog.show()

        doTask(
            {
                var imageToSave = capturedBitmap
                if (isAdLoaded) {
                    // With a banner shown, the bottom 80dp is cut off the saved image; at density
                    // 3 a 1920 px tall bitmap keeps 1920 - 240 = 1680 px. The captured bitmap
                    // stays whole, so a second save or a share starts from the full picture.
                    imageToSave = Bitmap.createBitmap(capturedBitmap, 0, 0, capturedBitmap.width, (capturedBitmap.height - MirrorUtility.dpToPx(80f, this)).toInt())
                }
                MirrorUtility.saveImage(this, imageToSave)
            }
        ) {
            if (it) {
                Toast.makeText(this, R.string.image_saved_success_text, Toast.LENGTH_LONG).show()
                // Hiding the save button after success stops the same picture from being saved
                // twice; the next capture shows it again.
                findViewById<ImageView>(R.id.imageViewSave)?.hide()
            } else {
                Toast.makeText(this, R.string.image_saved_error_text, Toast.LENGTH_LONG).show()
            }

            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    /**
     * Shares the full, uncropped capturedBitmap through a Uri from MirrorUtility.getUri. When that
     * Uri is null no chooser opens, but the loader is still dismissed.
     */
    private fun shareImage() {
        val progressDialog = DialogLoader(this, getString(R.string.sharing_text))
        progressDialog.show()

        doTask(
            {
                MirrorUtility.getUri(this, capturedBitmap)
            }
        ) {
            if (it != null) {
                val intent = Intent()

                intent.action = Intent.ACTION_SEND

                // Lets the receiving app read the content Uri without holding a storage permission
                // of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.type = "image/*"
                intent.putExtra(Intent.EXTRA_STREAM, it)
                intent.putExtra(Intent.EXTRA_TEXT, "")
                startActivity(Intent.createChooser(intent, getString(R.string.send_text)))
            }

            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    /**
     * Routes every click registered in setListeners by view id, and onBackPressed reuses it for
     * the back action.
     */
    override fun onClick(v: View) {

        when (v.id) {
            R.id.imageViewCapture -> {
                captureImage()
            }
            R.id.imageViewFrontFlash -> {
                toggleFlash()
            }
            // Returns to the live preview but keeps capturedBitmap, so nothing is lost until the
            // next capture overwrites it.
            R.id.imageViewBack -> {
                findViewById<FrameLayout>(R.id.frameLayoutScreenAfterCapture)?.hide()
                findViewById<FrameLayout>(R.id.frameLayoutScreenBeforeCapture)?.show()
                isImagePreviewScreen = false
            }
            R.id.imageViewSave -> {
                // Saving waits for the storage permission result, and a denial shows a toast
                // instead of saving.
                handlePermission(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    if (it) {
                        saveImage()
                    } else {
                        Toast.makeText(this, R.string.permission_denied_text, Toast.LENGTH_LONG).show()
                    }
                }
            }
            R.id.imageViewShare -> {
                shareImage()
            }
            else -> {

            }
        }

    }

    /**
     * While the preview is showing, the system back key behaves like the on-screen back button
     * instead of closing the activity.
     */
    override fun onBackPressed() {
        if (isImagePreviewScreen) {
            onClick(findViewById<ImageView>(R.id.imageViewBack))
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Opened on every resume to pair with the close in onPause.
     */
    override fun onResume() {
        super.onResume()
        findViewById<CameraView>(R.id.cameraView).open()
    }

    override fun onPause() {
        pauseCamera()
        super.onPause()
    }

    /**
     * Closes the camera before destroying the view, matching the order used in onPause.
     */
    override fun onDestroy() {
        pauseCamera()
        // Releases the camera view's threads and listeners with the screen.
        findViewById<CameraView>(R.id.cameraView)?.destroy()
        super.onDestroy()
    }
}
