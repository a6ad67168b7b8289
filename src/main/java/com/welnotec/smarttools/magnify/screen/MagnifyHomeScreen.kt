/*
 * Runs a magnifier camera screen with a live preview, a zoom slider, tap or button focus, a torch
 * toggle and a magnify overlay, then turns a snapshot into a zoomable preview that can be saved or
 * shared. onCreate wires every listener and the focus animation, and loads an ad unless the
 * "noAdPurchased" preference is set. The ad callback and the magnify toggle both size the overlay
 * to fill the screen above the bottom bar and any ad. The isImagePreviewScreen flag decides
 * whether Back returns to the camera or leaves the screen. The camera opens in onResume and closes
 * in onPause and onDestroy.
 */
package com.welnotec.smarttools.magnify.screen

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import com.welnotec.smarttools.R
import com.welnotec.smarttools.loader.DialogLoader
import com.welnotec.smarttools.magnify.util.MagnifyUtility
import com.welnotec.smarttools.preferences.AppSharedPreferences
import com.welnotec.smarttools.mirror.util.MirrorUtility as Utils
import com.welnotec.smarttools.util.addDelay
import com.welnotec.smarttools.util.doTask
import com.welnotec.smarttools.util.handlePermission
import com.welnotec.smarttools.util.hide
import com.welnotec.smarttools.util.invisible
import com.welnotec.smarttools.util.show
import com.welnotec.smarttools.util.startLoadAd
import kotlinx.android.synthetic.main.magnify_home_screen.*

class MagnifyHomeScreen : AppCompatActivity(), View.OnClickListener {

    // Set to true only in the ad-loaded callback; toggleMagnifyMode reads it to decide whether the
    // ad container's height is subtracted from the overlay.
    private var isAdLoaded: Boolean = false
    // Kept in a field so the image's zoom callback can detach and reattach the same listener
    // around its own progress updates.
    private var onSeekBarChangeListener: OnSeekBarChangeListener? = null
    private var objectAnimatorScaleX: ObjectAnimator? = null
    private var objectAnimatorScaleY: ObjectAnimator? = null
    // Replaced on every capture; onPictureTaken dismisses whichever loader is current.
    private var progressDialogCapture: DialogLoader? = null
    // True while the torch is requested; toggleFlash reads it to pick the next mode and onClick
    // clears it when the camera is switched.
    private var isFlashMode: Boolean = false
    private var isMagnifyMode: Boolean = false
    // Null until the one-second delayed setup runs, so onZoomChanged reattaches null before then.
    private var onCameraSeekBarChangeListener: OnSeekBarChangeListener? = null
    // True from a decoded capture until Back, and it gates both the back icon and onBackPressed.
    private var isImagePreviewScreen: Boolean = false
    // Set only in onPictureTaken; saveImage and shareImage read it, so a capture must have
    // produced a bitmap before they run, because lateinit throws on an earlier read.
    private lateinit var capturedBitmap: Bitmap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.magnify_home_screen)

        setListeners()
        initAnimation()

        val noAdPurchased =
            AppSharedPreferences.getSharedBooleanDefaultFalse(
                this,
                "noAdPurchased"
            )
        // A missing preference reads as false, so ads load unless the purchase flag was stored as
        // true.
        if (!noAdPurchased) {
            loadAd()
        }
    }

    // When the ad arrives, the bottom bar is anchored above the ad container and its
    // align-parent-bottom rule is cleared, so the two no longer overlap.
    private fun loadAd() {
        startLoadAd(this, frameLayoutAdContainer, onAdLoaded = { view ->
            isAdLoaded = true
            (relativeLayoutBottom?.layoutParams as RelativeLayout.LayoutParams).apply {
                addRule(RelativeLayout.ABOVE, frameLayoutAdContainer.id)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
                relativeLayoutBottom.layoutParams = this
            }
            imageViewMagnifyModeOverlay?.post {
                (imageViewMagnifyModeOverlay?.layoutParams as RelativeLayout.LayoutParams).apply {
                    // Posted so the views have measured heights; for example a 1920 px screen with
                    // a 150 px ad and a 300 px bottom bar gives an overlay 1470 px tall.
                    height =
                        MagnifyUtility.getScreenSizeInPixels(this@MagnifyHomeScreen).y - (view.height + (relativeLayoutBottom?.height ?: 0))
                    imageViewMagnifyModeOverlay?.layoutParams = this
                }
            }
        })
    }

    private fun setListeners() {
        imageViewCapture?.setOnClickListener(this)
        imageViewFocus?.setOnClickListener(this)
        imageViewFlash?.setOnClickListener(this)
        imageViewMagnifyMode?.setOnClickListener(this)
        imageViewToggleCamera?.setOnClickListener(this)
        imageViewBack?.setOnClickListener(this)
        // The camera zoom slider only drives the camera after this one-second delay; earlier
        // slider moves do not zoom.
        addDelay(1000L) {
            setCameraZoomListener()
        }
        // A tap focuses at the touched point and a pinch changes zoom, which then reaches
        // onZoomChanged below.
        cameraView?.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
        cameraView?.mapGesture(Gesture.PINCH, GestureAction.ZOOM)
        cameraView?.addCameraListener(object : CameraListener() {
            override fun onAutoFocusStart(point: PointF) {
                super.onAutoFocusStart(point)
                // Passing true skips a second autofocus request, since the camera is already
                // focusing, and only plays the focus animation.
                focusCamera(true)
            }

            override fun onZoomChanged(
                newValue: Float,
                bounds: FloatArray,
                fingers: Array<out PointF>?
            ) {
                super.onZoomChanged(newValue, bounds, fingers)
                // The listener is detached so the programmatic progress update does not call
                // setZoom back; a zoom of 0.37 becomes progress 37.
                seekBarCameraZoom?.setOnSeekBarChangeListener(null)
                seekBarCameraZoom?.progress = (newValue * 100).toInt()
                seekBarCameraZoom?.setOnSeekBarChangeListener(onCameraSeekBarChangeListener)
            }

            override fun onPictureTaken(result: PictureResult) {
                super.onPictureTaken(result)
                // Decoding is asynchronous and the callback's bitmap may be null, in which case
                // the screen stays on the camera view.
                result.toBitmap { bitmap ->
                    // The capture loader closes also when no bitmap could be decoded.
                    if (progressDialogCapture != null && progressDialogCapture!!.isShowing) {
                        progressDialogCapture?.dismiss()
                    }
                    bitmap?.let {
                        capturedBitmap = bitmap
                        isImagePreviewScreen = true

                        // Resetting progress to 0 goes through the seek bar listener, so the new
                        // preview starts at zoom 1.
                        seekBarImageZoom?.progress = 0
                        imageViewCapturedImagePreview.setImageBitmap(capturedBitmap)
                        relativeLayoutBeforeCapturePreview?.hide()
                        imageViewCapturedImagePreview?.show()
                        linearLayoutBottomBeforeCapture?.invisible()
                        imageViewSave?.show()
                        linearLayoutBottomAfterCapture?.show()
                        imageViewBack?.show()
                    }
                }
            }
        })

        imageViewSave?.setOnClickListener(this)
        imageViewShare?.setOnClickListener(this)

        setImageZoomListener()
    }

    private fun setImageZoomListener() {
        // Maps the image's zoom back to the seek bar by truncation, so a pinch to zoom 3.7 gives
        // progress 2; the seek bar listener is detached meanwhile to avoid a feedback loop.
        val onZoom: () -> Unit = {
            seekBarImageZoom?.setOnSeekBarChangeListener(null)
            seekBarImageZoom?.progress = imageViewCapturedImagePreview.currentZoom.toInt() - 1
            seekBarImageZoom?.setOnSeekBarChangeListener(onSeekBarChangeListener)
        }
        onSeekBarChangeListener = (object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The zoom listener is removed while zoom is set so onZoom does not rewrite the
                // progress; progress 2 sets zoom 3.
                imageViewCapturedImagePreview.setOnZoomListener(null)
                imageViewCapturedImagePreview.setZoom(progress + 1F)
                imageViewCapturedImagePreview.setOnZoomListener(onZoom)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        // Seek bar steps 0 to 5 map to zoom 1 to 6, so both limits match.
        imageViewCapturedImagePreview.maxZoom = 6F
        seekBarImageZoom?.max = 5
        seekBarImageZoom?.setOnSeekBarChangeListener(onSeekBarChangeListener)
        imageViewCapturedImagePreview.setOnZoomListener(onZoom)
    }

    // Progress 0 to 100 becomes camera zoom 0 to 1, so 50 gives 0.5; any exception from setZoom is
    // printed and the slider keeps its position.
    private fun setCameraZoomListener() {
        seekBarCameraZoom?.max = 100
        onCameraSeekBarChangeListener = object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val zoom = progress / 100F
                try {
                    cameraView?.setZoom(zoom)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        }
        seekBarCameraZoom?.setOnSeekBarChangeListener(onCameraSeekBarChangeListener)
    }

    // With options present and the mode supported, the flash mode, icon and flag change together;
    // an unsupported mode shows a toast and leaves all three as they were.
    private fun toggleFlash() {
        if (isFlashMode) {
            if (cameraView?.cameraOptions == null) {
                isFlashMode = !isFlashMode
            } else if (cameraView?.cameraOptions?.supports(Flash.OFF) != true) {
                Toast.makeText(
                    this,
                    getString(R.string.flash_not_supported_text),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                cameraView?.flash = Flash.OFF
                imageViewFlash?.setImageResource(R.drawable.magnify_flash_icon_selector)
                isFlashMode = !isFlashMode
            }
        } else {
            if (cameraView?.cameraOptions == null) {
                isFlashMode = !isFlashMode
            } else if (cameraView?.cameraOptions?.supports(Flash.TORCH) != true) {
                Toast.makeText(
                    this,
                    getString(R.string.flash_not_supported_text),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                cameraView?.flash = Flash.TORCH
                imageViewFlash?.setImageResource(R.drawable.magnify_flash_on_icon_selector)
                isFlashMode = !isFlashMode
            }
        }
    }

    // Magnify mode hides the capture button and shows the overlay; the overlay height is set after
    // a post so the bottom bar and ad are measured.
    private fun toggleMagnifyMode() {
        if (isMagnifyMode) {
            // Toggle to normal mode
            imageViewMagnifyMode?.setImageResource(R.drawable.magnify_mode_icon_selector)
            imageViewCapture?.show()
            imageViewMagnifyModeOverlay?.hide()
        } else {
            // Toggle to magnify mode
            imageViewMagnifyMode?.setImageResource(R.drawable.magnify_mode_on_icon_selector)
            imageViewCapture?.invisible()
            imageViewMagnifyModeOverlay?.show()
            imageViewMagnifyModeOverlay?.post {
                if (isAdLoaded) {
                    (imageViewMagnifyModeOverlay?.layoutParams as RelativeLayout.LayoutParams).apply {
                        // For example 1920 px minus a 150 px ad and a 300 px bottom bar gives 1470
                        // px, the same height loadAd sets.
                        height =
                            Utils.getScreenSizeInPixels(this@MagnifyHomeScreen).y - (frameLayoutAdContainer?.height ?: 0) - (relativeLayoutBottom?.height ?: 0)
                        imageViewMagnifyModeOverlay?.layoutParams = this
                    }
                } else {
                    (imageViewMagnifyModeOverlay?.layoutParams as RelativeLayout.LayoutParams).apply {
                        height =
                            Utils.getScreenSizeInPixels(this@MagnifyHomeScreen).y - (relativeLayoutBottom?.height ?: 0)
                        imageViewMagnifyModeOverlay?.layoutParams = this
                    }
                }
            }
        }
        // Flipped after the branches, which act on the old value.
        isMagnifyMode = !isMagnifyMode
    }

    // Closing here pairs with open in onResume, so the camera is released while the screen is not
    // in front.
    private fun pauseCamera() {
        cameraView?.close()
    }

    // Takes a snapshot of the preview rather than a full picture; the loader is dismissed in
    // onPictureTaken.
    private fun captureImage() {
        progressDialogCapture = DialogLoader(this, getString(R.string.capturing_text))
        progressDialogCapture?.show()
        cameraView?.takePictureSnapshot()
    }

    // Saving runs in doTask, whose result is the Boolean from MagnifyUtility.saveImage; the second
    // block handles it and closes the loader in both cases.
    private fun saveImage() {
        val progressDialog = DialogLoader(this, getString(R.string.saving_text))
        progressDialog.show()

        doTask({
            MagnifyUtility.saveImage(this@MagnifyHomeScreen, capturedBitmap)
        }) {
            if (it) {
                Toast.makeText(this, R.string.image_saved_success_text, Toast.LENGTH_LONG).show()
                // Hiding the save button keeps the same capture from being saved again; the next
                // capture shows it again.
                imageViewSave.hide()
            } else {
                Toast.makeText(this, R.string.image_saved_error_text, Toast.LENGTH_LONG).show()
            }

            if (progressDialog.isShowing)
                progressDialog.dismiss()
        }
    }

    // A null Uri shares nothing, but the loader still closes; the read-grant flag lets the chosen
    // app open the image's Uri.
    private fun shareImage() {
        val progressDialog = DialogLoader(this, getString(R.string.sharing_text))
        progressDialog.show()

        doTask({
            MagnifyUtility.getUri(this@MagnifyHomeScreen, capturedBitmap)
        }) {
            it?.let {
                val sharingIntent = Intent()
                sharingIntent.action = Intent.ACTION_SEND
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                sharingIntent.type = "image/*"
                sharingIntent.putExtra(Intent.EXTRA_STREAM, it)
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "")
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.send_text)))
            }

            if (progressDialog.isShowing)
                progressDialog.dismiss()
        }
    }

    // Every tappable control registered in setListeners routes here by view id.
    override fun onClick(view: View) {
        when (view.id) {
            R.id.imageViewToggleCamera -> {
                // The switched camera starts with the flash off, as its icon shows.
                imageViewFlash?.setImageResource(R.drawable.magnify_flash_icon_selector)
                cameraView?.flash = Flash.OFF
                isFlashMode = false
                cameraView?.toggleFacing()
                // Setting progress to 0 also resets camera zoom through the slider listener once
                // it is attached.
                seekBarCameraZoom?.progress = 0
            }
            R.id.imageViewCapture -> {
                captureImage()
            }
            R.id.imageViewFlash -> {
                toggleFlash()
            }
            R.id.imageViewMagnifyMode -> {
                toggleMagnifyMode()
            }
            R.id.imageViewFocus -> {
                focusCamera(false)
            }
            R.id.imageViewBack -> {
                // The back icon only acts in preview mode, where onBackPressed returns to the
                // camera instead of closing the screen.
                if (isImagePreviewScreen)
                    onBackPressed()
            }
            R.id.imageViewSave -> {
                // Saving waits for the write-storage permission; handlePermission reports whether
                // it was granted, and a refusal only shows a toast.
                handlePermission(
                    this,
                    listOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).toTypedArray()
                ) {
                    if (it)
                        saveImage()
                    else
                        Toast.makeText(this, R.string.permission_denied_text, Toast.LENGTH_LONG)
                            .show()
                }
            }
            R.id.imageViewShare -> {
                shareImage()
            }
        }
    }

    // Both animators grow the focus indicator from 1 to 1.3 over one second; only the X animator
    // hides it at the end, since both share the same duration.
    private fun initAnimation() {
        objectAnimatorScaleX = ObjectAnimator.ofFloat(imageViewFocusShow, "scaleX", 1F, 1.3F)
        objectAnimatorScaleY = ObjectAnimator.ofFloat(imageViewFocusShow, "scaleY", 1F, 1.3F)

        objectAnimatorScaleX?.duration = 1000
        objectAnimatorScaleX?.interpolator = LinearInterpolator()
        objectAnimatorScaleX?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                imageViewFocusShow?.hide()
            }
        })
        objectAnimatorScaleY?.duration = 1000
        objectAnimatorScaleY?.interpolator = LinearInterpolator()
    }

    // The button path focuses at the view's centre, so a 1080 by 1920 view focuses at 540, 960; a
    // tap has already started focusing at its point.
    private fun focusCamera(cameraTapFocus: Boolean) {
        if (!cameraTapFocus) {
            cameraView?.startAutoFocus(
                cameraView?.width?.div(2f) ?: 0f,
                cameraView?.height?.div(2f) ?: 0f
            )
        }
        imageViewFocusShow?.show()
        objectAnimatorScaleX?.start()
        objectAnimatorScaleY?.start()
    }

    // In preview mode Back resets the preview scale and restores the camera controls instead of
    // finishing the activity.
    override fun onBackPressed() {
        if (isImagePreviewScreen) {
            relativeLayoutBeforeCapturePreview?.show()
            imageViewCapturedImagePreview?.hide()
            imageViewCapturedImagePreview?.scaleX = 1F
            imageViewCapturedImagePreview?.scaleY = 1F
            linearLayoutBottomAfterCapture?.invisible()
            linearLayoutBottomBeforeCapture?.show()
            isImagePreviewScreen = false
            imageViewBack?.hide()
        } else {
            super.onBackPressed()
        }
    }

    // Opened here, and not in onCreate, so the camera is reacquired every time the screen returns
    // to the front.
    override fun onResume() {
        super.onResume()
        cameraView?.open()
    }

    // The camera is closed before super.onPause so it is released as the screen leaves the front.
    override fun onPause() {
        pauseCamera()
        super.onPause()
    }

    // Closing before destroy makes sure the camera is released even if onPause did not close it.
    override fun onDestroy() {
        pauseCamera()
        // Releases the camera view's threads and listeners with the screen.
        cameraView?.destroy()
        super.onDestroy()
    }
}
