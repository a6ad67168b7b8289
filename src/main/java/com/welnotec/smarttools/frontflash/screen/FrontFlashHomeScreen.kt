/*
 * Runs a camera screen where an overlay view and an adjustable window brightness light the
 * subject, then lets the user save or share the shot. A capture click opens a loader and takes a
 * snapshot. The camera listener decodes that snapshot, keeps it in capturedBitmap and swaps the
 * pre-capture layout for the preview layout. Save and share both read capturedBitmap inside
 * doTask, so a capture must have finished first. isAdLoaded lifts the bottom controls and makes
 * saving trim the image, while isImagePreviewScreen makes the back key return to the camera
 * instead of closing the screen.
 */
package com.welnotec.smarttools.frontflash.screen

import android.Manifest
import android.graphics.Bitmap
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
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
import com.welnotec.smarttools.frontflash.custom.FlippedSeekBar
import com.welnotec.smarttools.frontflash.custom.ViewTransparentCenter
import com.welnotec.smarttools.mirror.util.MirrorUtility as FrontFlashUtility
import com.welnotec.smarttools.loader.DialogLoader
import com.welnotec.smarttools.preferences.AppSharedPreferences
import com.welnotec.smarttools.util.doTask
import com.welnotec.smarttools.util.handlePermission
import com.welnotec.smarttools.util.hide
import com.welnotec.smarttools.util.show
import com.welnotec.smarttools.util.startLoadAd
import com.welnotec.smarttools.mirror.util.MirrorUtility as Utils

/**
 * One onClick serves every button registered in setListeners and dispatches on the clicked view's
 * id.
 */
class FrontFlashHomeScreen : AppCompatActivity(), View.OnClickListener {
    /**
     * Only the ad-loaded callback sets this, and nothing clears it. It decides both where the
     * controls sit and whether saveImage crops the image.
     */
    private var isAdLoaded: Boolean = false
    /**
     * Records whether viewFlash is visible. It starts false, so the first toggle shows the
     * overlay.
     */
    private var isFrontFlashMode: Boolean = false

    /**
     * True from a successful decode until Back is pressed; onBackPressed reads it to choose
     * between returning to the camera and leaving.
     */
    private var isImagePreviewScreen: Boolean = false

    /**
     * Only onPictureTaken assigns this, and saveImage and shareImage read it, so either one needs
     * a finished capture first.
     */
    private lateinit var capturedBitmap: Bitmap

    /**
     * Each capture replaces this with a new loader, and the picture callback dismisses whichever
     * loader is current.
     */
    private var progressDialogCapture: DialogLoader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.front_flash_home_screen)
        setListeners()
        // An ad loads only when the "noAdPurchased" flag is false or absent, so isAdLoaded stays
        // false for buyers.
        if (!AppSharedPreferences.getSharedBooleanDefaultFalse(
                this,
                "noAdPurchased"
            )
        ) {
            loadAd()
        }
    }

    private fun loadAd() {
        val frameLayoutAdContainer: FrameLayout = findViewById(R.id.frameLayoutAdContainer)
        startLoadAd(this, frameLayoutAdContainer, {
            isAdLoaded = true
            // post queues the move until the view has been laid out. Example: a 1920px screen at
            // density 3 gives y = 1920 - 450 = 1470px.
            findViewById<ImageView>(R.id.imageViewCapture)?.post {
                findViewById<ImageView>(R.id.imageViewCapture)?.y =
                    FrontFlashUtility.getScreenSizeInPixels(this).y - FrontFlashUtility.dpToPx(
                        150f,
                        this
                    )
            }
            // Same approach with 135dp. At 1920px and density 3, y = 1920 - 405 = 1515px.
            findViewById<LinearLayout>(R.id.linearLayoutAfterCapture)?.post {
                findViewById<LinearLayout>(R.id.linearLayoutAfterCapture)?.y =
                    FrontFlashUtility.getScreenSizeInPixels(this).y - FrontFlashUtility.dpToPx(
                        135f,
                        this
                    )
            }
        })
    }

    private fun setListeners() {
        /**
         * set onclick listener for UI control
         * */
        findViewById<ImageView>(R.id.imageViewCapture)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.imageViewFrontFlash)?.setOnClickListener(this)

        /**
         * setMax and set Progress for brightness seek bar
         * */
        findViewById<FlippedSeekBar>(R.id.seekBarBrightness)?.max = 255
        findViewById<FlippedSeekBar>(R.id.seekBarBrightness)?.progress = 255
        // The brightness is applied here by hand because the change listener is attached only
        // afterwards, so setting progress above fires no callback.
        updateBrightness(if (findViewById<FlippedSeekBar>(R.id.seekBarBrightness) == null) 0f else findViewById<FlippedSeekBar>(
            R.id.seekBarBrightness
        ).progress.toFloat())

        /**
         * set onChange listener for brightness
         * */
        findViewById<FlippedSeekBar>(R.id.seekBarBrightness)
            ?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    updateBrightness(progress.toFloat())
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })

        /**
         * Attach listener for captured image
         * */
        findViewById<CameraView>(R.id.cameraView).addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                super.onPictureTaken(result)
                // Decoding is asynchronous. A null bitmap leaves the screen unchanged but for the
                // loader opened in captureImage, which is closed either way if still visible.
                result.toBitmap {
                    // The check stops a dismiss call on a loader that is already gone.
                    if (progressDialogCapture != null && progressDialogCapture!!.isShowing) {
                        progressDialogCapture?.dismiss()
                    }
                    it?.let {
                        capturedBitmap = it
                        // The flag is set before the views swap so that Back and the back key can
                        // undo this state.
                        isImagePreviewScreen = true

                        findViewById<ImageView>(R.id.imageViewCapturedImagePreview)?.setImageBitmap(
                            capturedBitmap
                        )

                        findViewById<FrameLayout>(R.id.frameLayoutScreenBeforeCapture)?.hide()

                        findViewById<ImageView>(R.id.imageViewSave)?.show()

                        findViewById<FrameLayout>(R.id.frameLayoutScreenAfterCapture)?.show()

                        // The preview layout has just appeared, so its controls are moved again,
                        // with the same 135dp offset that loadAd uses.
                        if (isAdLoaded) {
                            findViewById<LinearLayout>(R.id.linearLayoutAfterCapture)?.post {
                                findViewById<LinearLayout>(R.id.linearLayoutAfterCapture)?.y =
                                    Utils.getScreenSizeInPixels(this@FrontFlashHomeScreen).y - Utils.dpToPx(
                                        135f,
                                        this@FrontFlashHomeScreen
                                    )
                            }
                        }
                    }
                }

            }
        })

        /**
         * set onClick listener for UI control after capturing image
         * */
        findViewById<ImageView>(R.id.imageViewBack)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.imageViewSave)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.imageViewShare)?.setOnClickListener(this)

    }

    /**
     * set brightness of window
     * */
    private fun updateBrightness(brightness: Float) {
        val layoutParams: WindowManager.LayoutParams = window.attributes
        // Example: progress 128 gives 128 / 255 ≈ 0.50, and progress 0 gives 0.0.
        layoutParams.screenBrightness = brightness / 255
        window.attributes = layoutParams
    }

    /**
     * pause camera
     * */
    private fun pauseCamera() {
        findViewById<CameraView>(R.id.cameraView)?.close()
    }

    /**
     * switch flash on and off
     * */
    private fun toggleFlash() {
        // The branch reads the old state, and the flip happens only at the end, so the icon and
        // overlay always match the new value.
        if (isFrontFlashMode) {
            findViewById<ViewTransparentCenter>(R.id.viewFlash)?.hide()
            findViewById<ImageView>(R.id.imageViewFrontFlash)?.setImageResource(
                R.drawable.front_flash_flash_icon_selector
            )
        } else {
            findViewById<ViewTransparentCenter>(R.id.viewFlash)?.show()
            findViewById<ImageView>(R.id.imageViewFrontFlash)?.setImageResource(R.drawable.front_flash_flash_on_icon_selector)

        }
        isFrontFlashMode = !isFrontFlashMode
    }

    /**
     * capture image
     * */
    private fun captureImage() {
        // A fresh loader is made for each capture. The picture callback closes it even when
        // decoding fails.
        progressDialogCapture =
            DialogLoader(this, getString(R.string.capturing_text))
        progressDialogCapture?.show()
        // takePictureSnapshot grabs the preview stream rather than taking a full sensor picture,
        // and the result arrives in onPictureTaken.
        findViewById<CameraView>(R.id.cameraView)?.takePictureSnapshot()
    }


    /**
     * Save image
     * */
    private fun saveImage() {
        val progressDialog = DialogLoader(this, getString(R.string.saving_text))
        progressDialog.show()
        // The first block runs the save, and the second handles the Boolean that
        // FrontFlashUtility.saveImage returns.
        doTask({
            // Removes the bottom 80dp of the image when an ad is shown. Example: 1920px high at
            // density 3 gives 1920 - 240 = 1680px. The crop is a copy, so capturedBitmap stays
            // whole for a later save or share.
            var imageToSave = capturedBitmap
            // The crop height is the bitmap height minus 80dp, truncated to Int.
            if (isAdLoaded) {
                // cut 80dp off the bottom of the image while an ad is shown
                val width: Int = capturedBitmap.width
                imageToSave = Bitmap.createBitmap(
                    capturedBitmap,
                    0,
                    0,
                    width,
                    (capturedBitmap.height - Utils.dpToPx(80f, this)).toInt()
                )
            }
            FrontFlashUtility.saveImage(this, imageToSave)
        }, { result ->
            if (result) {
                Toast.makeText(
                    this,
                    R.string.image_saved_success_text,
                    Toast.LENGTH_LONG
                ).show()
                // Hiding Save after success stops the same shot being saved twice. The next
                // capture shows the button again.
                findViewById<ImageView>(R.id.imageViewSave)?.hide()
            } else {
                Toast.makeText(
                    this,
                    R.string.image_saved_error_text,
                    Toast.LENGTH_LONG
                ).show()
            }
            // The loader is closed after either outcome, so a failed save does not leave it on
            // screen.
            if(progressDialog.isShowing){
                progressDialog.dismiss()
            }
        })
    }

    /**
     * Share image
     * */
    private fun shareImage() {
        val progressDialog = DialogLoader(this, getString(R.string.sharing_text))
        progressDialog.show()
        // When getUri returns null, no chooser opens, but the loader below is still dismissed.
        doTask({
            FrontFlashUtility.getUri(this, capturedBitmap)
        }, { data: Uri? ->
            data?.let {
                val share = Intent().apply {
                    action = Intent.ACTION_SEND
                    // The read grant lets the chosen app open the content URI.
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    type = "image/*"
                    putExtra(Intent.EXTRA_STREAM, data)
                    putExtra(Intent.EXTRA_TEXT, "")
                }
                // Wrapping the intent in createChooser makes the app picker appear every time.
                startActivity(Intent.createChooser(share, getString(R.string.send_text)))
            }
            if(progressDialog.isShowing){
                progressDialog.dismiss()
            }
        })
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageViewCapture -> {
                captureImage()
            }

            R.id.imageViewFrontFlash -> {
                toggleFlash()
            }

            R.id.imageViewBack -> {
                // capturedBitmap is kept here, and the Save button keeps whatever visibility it
                // had.
                findViewById<FrameLayout>(R.id.frameLayoutScreenAfterCapture)?.hide()
                findViewById<FrameLayout>(R.id.frameLayoutScreenBeforeCapture)?.show()
                isImagePreviewScreen = false
            }

            R.id.imageViewSave -> {
                // Permission is requested on every Save tap, and saveImage runs only when the
                // callback reports a grant.
                handlePermission(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) { result ->
                    if (result) {
                        saveImage()
                    } else {
                        Toast.makeText(
                            this,
                            getString(R.string.permission_denied_text),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }

            R.id.imageViewShare -> {
                shareImage()
            }
        }
    }

    override fun onBackPressed() {
        if (isImagePreviewScreen) {
            // Reusing the Back button's handler means the back key and the button reset the same
            // views and flag.
            onClick(findViewById(R.id.imageViewBack))
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // The camera opens on every resume, matching the close in onPause, so it is held only
        // while the screen is in the foreground.
        findViewById<CameraView>(R.id.cameraView)?.open()
    }


    override fun onPause() {
        super.onPause()
        pauseCamera()

    }

    override fun onDestroy() {
        // Closed and destroyed before super.onDestroy so the camera and the view's threads and
        // listeners are released while the views still exist.
        pauseCamera()
        findViewById<CameraView>(R.id.cameraView)?.destroy()
        super.onDestroy()
    }
}
