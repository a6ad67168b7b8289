package com.welnotec.smarttools.mirror.util

import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Point
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Stateless helpers for saving and sharing mirror images and for converting between screen units.
 */
object MirrorUtility {

    fun getScreenSizeInPixels(context: Context): Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val point = Point()
        display.getSize(point)
        return point
    }

    fun dpToPx(dp: Float, context: Context): Float {
        // Scales by densityDpi over the 160 dpi baseline, e.g. 10dp at 480 dpi gives 10 × 3 =
        // 30px.
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * Creates the directory if it does not exist
     * Creates the image and notifies that it has been created
     * @param context Context object
     * @param bitmap Bitmap object
     */
    fun saveImage(context: Context, bitmap: Bitmap): Boolean {
        val date = Date()
        // The quoted '.png' is literal text, so the display and file name is the current time, on
        // the 24-hour clock, followed by the extension.
        val fullDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss'.png'", Locale.getDefault()).format(date)
        val outputStream: OutputStream?
        var imageFile: File? = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver: ContentResolver = context.contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fullDateFormat)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/*")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/WelnoTec/SmartTools/Mirror")
            }
            // Inserting the row first yields the Uri whose stream receives the PNG bytes.
            val imageUri: Uri? = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            outputStream = imageUri?.let { resolver.openOutputStream(it) }
        } else {
            val imageFileFolder =
                File("${Environment.getExternalStorageDirectory().absolutePath}${File.separator}WelnoTec/SmartTools/Mirror")
            if (!imageFileFolder.exists()) {
                imageFileFolder.mkdirs()
            }
            imageFile = File(imageFileFolder, fullDateFormat)
            outputStream = FileOutputStream(imageFile)
        }

        // PNG is lossless, so the quality value is ignored; the result returned is this compress
        // outcome, false when no stream could be opened. The stream is closed even if writing
        // throws.
        val exportImageSuccessfully = outputStream?.use {
            val compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            it.flush()
            compressed
        } ?: false

        // Asks the media scanner to index the written file; the completion callback ignores its
        // result.
        imageFile?.let { MediaScannerConnection.scanFile(context, arrayOf(it.path), null) { _, _ -> } }
        return exportImageSuccessfully
    }

    /**
     * Each call overwrites cache/images/image.png and returns a FileProvider Uri for it, or null
     * on IOException.
     */
    fun getUri(context: Context, bitmap: Bitmap?): Uri? {
        var bmpUri: Uri? = null
        try {
            val file = File(context.cacheDir, "images")
            file.mkdirs()
            val out = FileOutputStream("$file/image.png")
            bitmap?.compress(Bitmap.CompressFormat.PNG, 80, out)
            out.close()
            val imageFile = File(file, "image.png")
            // The authority must match a provider declared as package name plus ".fileprovider".
            bmpUri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", imageFile)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return bmpUri
    }

}
