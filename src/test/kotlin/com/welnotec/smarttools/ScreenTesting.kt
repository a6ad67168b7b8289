package com.welnotec.smarttools

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.PictureFormat
import com.otaliastudios.cameraview.size.Size
import com.welnotec.smarttools.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

/** Runs background and posted work until the check holds. */
fun waitFor(check: () -> Boolean) {
    repeat(300) {
        if (check()) return
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
    assertTrue(check())
}

/** Hands the screen's camera listeners a JPEG as the front camera would: red left half, blue right half. */
fun Activity.takePicture(width: Int, height: Int) {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    Canvas(bitmap).apply {
        drawColor(Color.RED)
        drawRect(width / 2f, 0f, width.toFloat(), height.toFloat(), Paint().apply { color = Color.BLUE })
    }
    val stub = PictureResult.Stub::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    stub.data = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray()
    stub.size = Size(width, height)
    stub.format = PictureFormat.JPEG
    val result = PictureResult::class.java.getDeclaredConstructor(PictureResult.Stub::class.java)
        .apply { isAccessible = true }.newInstance(stub)
    val listeners = CameraView::class.java.getDeclaredField("mListeners").apply { isAccessible = true }
    @Suppress("UNCHECKED_CAST")
    (listeners.get(findViewById<CameraView>(R.id.cameraView)) as List<CameraListener>).forEach { it.onPictureTaken(result) }
}

/** The media store: the bytes of an inserted image go to one buffer; as on a device, an image goes under DCIM or Pictures. */
class MediaStoreFile : ContentProvider() {
    private val bytes = ByteArrayOutputStream()

    fun saved(): Bitmap? = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size())

    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val primary = values?.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)?.substringBefore('/')
        require(primary == Environment.DIRECTORY_DCIM || primary == Environment.DIRECTORY_PICTURES) { "Primary directory $primary not allowed" }
        return SAVED
    }
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

    companion object {
        private val SAVED = Uri.parse("content://media/external/images/media/1")

        fun register(): MediaStoreFile = Robolectric.setupContentProvider(MediaStoreFile::class.java, MediaStore.AUTHORITY)
            .also { shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerOutputStream(SAVED, it.bytes) }
    }
}

/** Red or blue, whichever the pixel is nearer to. */
fun Bitmap.colourAt(x: Int, y: Int): Int = getPixel(x, y).let { if (Color.red(it) > Color.blue(it)) Color.RED else Color.BLUE }

fun <T : View> Activity.find(id: Int): T = findViewById<T>(id)!!

/** Taps Share and returns the picture's Uri that the chooser hands on. */
fun Activity.share(): Uri {
    shadowOf(this).clearNextStartedActivities()
    // FileProvider keeps the folders of the first test that shared (a static cache): forget them.
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    find<View>(R.id.imageViewShare).performClick()
    waitFor { shadowOf(this).peekNextStartedActivity() != null }
    val chooser = shadowOf(this).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
}
