/*
 * Singleton helpers for the flashlight screen. They check for flash hardware, switch the torch of
 * the first listed camera through CameraManager, scale a bitmap drawable to a fixed square icon
 * size, play a move sound when a preference allows it, and map a position to a duration. The only
 * shared state is mediaPlayer: each playMoveSound call releases the previous player before it
 * creates a new one.
 */
package com.welnotec.smarttools.flashlight.util

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.hardware.camera2.CameraManager
import android.media.MediaPlayer
import com.welnotec.smarttools.R
import com.welnotec.smarttools.preferences.AppSharedPreferences as FlashlightAppData

object FlashlightUtility {
    fun isFlashSupported(context: Context): Boolean {
        val pm: PackageManager = context.packageManager
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    /**
     * Holds only the player from the latest playMoveSound call, so at most one player is kept
     * alive at a time.
     */
    private var mediaPlayer: MediaPlayer? = null
    fun flashLightOn(context: Context): Boolean {
        try {
            val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            // Uses the first camera id only. An empty list throws here, which is caught below and
            // reported as false.
            val cameraId = cameraManager.cameraIdList[0]
            cameraManager.setTorchMode(cameraId, true)
            return true
        }catch (e:Exception){
            e.printStackTrace()
        }
        return false
    }

    fun flashLightOff(context: Context): Boolean {
        try {
            val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val cameraId = cameraManager.cameraIdList[0]
            cameraManager.setTorchMode(cameraId, false)
            return true
        }catch (e:Exception){
            e.printStackTrace()
        }
        return false

    }
    fun resizeDrawable(context: Context, image: Drawable?): Drawable {
        // Throws if image is null or is not a BitmapDrawable, and this method does not catch it.
        val bitmap = (image as BitmapDrawable?)!!.bitmap
        var smallStandard = context.resources.getDimensionPixelSize(R.dimen.left_icon_small_size)
        // Scales to a square of the dimension's pixel size, so the aspect ratio is not kept. The
        // false argument turns off filtering.
        val bitmapResized = Bitmap.createScaledBitmap(bitmap, smallStandard, smallStandard, false)
        return BitmapDrawable(context.resources, bitmapResized)
    }

    fun playMoveSound(context: Context) {
        // The sound plays unless the preference under this key has been set to false.
        if (FlashlightAppData.getSharedBooleanDefaultTrue(context, "flashLightsoundOn")) {
            stopMediaPlayer()
            // create can return null when the resource cannot be prepared, which is why the null
            // check follows.
            mediaPlayer = MediaPlayer.create(context, R.raw.adjustment_move)
            if (mediaPlayer != null ) {
                try {
                    mediaPlayer!!.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun stopMediaPlayer() {
        if (mediaPlayer != null) mediaPlayer!!.stop()
        if (mediaPlayer != null) mediaPlayer!!.release()
        mediaPlayer = null
    }

    fun getSleepDuration(position:Int):Long{
        // Higher positions give shorter durations: 1 gives 700, and each step through 7 subtracts
        // 100; 8 gives 50 and 9 gives 2. Any other value, such as 0 or 10, falls through to 0.
        when(position){
            1 -> return 700
            2 -> return 600
            3 -> return 500
            4 -> return 400
            5 -> return 300
            6 -> return 200
            7 -> return 100
            8 -> return 50
            9 -> return 2
        }
        return 0
    }
}
