package com.welnotec.smarttools.magnify.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.WindowManager
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MagnifyUtility {
    fun getScreenSizeInPixels(context: Context): Point {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    fun saveImage(context: Context, bitmap: Bitmap): Boolean {
        // Save the image to phone
        var fos: OutputStream? = null
        var file: File? = null
        // The quoted '.png' in the pattern adds the extension, so the timestamp, on the 24-hour
        // clock, also serves as the file name.
        val date: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss'.png'", Locale.getDefault()).format(Date())
        val appDirectoryName = "WelnoTec/SmartTools/Magnifier"
        // From Android 10 (Q) the image is inserted through MediaStore under DCIM. Older versions
        // write straight to external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues()
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, date)
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*")
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + appDirectoryName)
            val imageUri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            // Stays null if the MediaStore insert returns no row.
            fos = imageUri?.let { context.contentResolver.openOutputStream(it) }
        } else {
            val imagesDir = Environment.getExternalStorageDirectory().toString() + File.separator + appDirectoryName
            val folder = File(imagesDir)
            if (!folder.exists()) {
                folder.mkdirs()
            }
            file = File(imagesDir, date)
            fos = FileOutputStream(file)
        }
        // PNG is lossless, so quality 100 has no effect. The result reports whether encoding
        // succeeded, and is false when no stream could be opened. The stream is closed even if
        // writing throws.
        val success = fos?.use {
            val compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            it.flush()
            compressed
        } ?: false

        // Asks the media scanner to index the written file so it appears in the gallery.
        file?.let {
            MediaScannerConnection.scanFile(
                    context, arrayOf(it.path), null
            ) { _, _ -> }
        }
        return success
    }

    /**
     * We first get the image saved in local storage and then we access it from there
     */
    fun getUri(context: Context, bitmap: Bitmap): Uri? {
        var uri: Uri? = null
        try {
            val file = File(context.cacheDir, "images")
            file.mkdirs()
            // The file name is the same on every call, so each call overwrites the previously
            // cached image.
            val mFileOutputStream = FileOutputStream(file.toString() + "/image.png")
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, mFileOutputStream)
            mFileOutputStream.close()
            val imagePath = File(file, "image.png")
            // The authority must match a FileProvider registered as the package name plus
            // ".fileprovider".
            uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", imagePath)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return uri
    }
}
