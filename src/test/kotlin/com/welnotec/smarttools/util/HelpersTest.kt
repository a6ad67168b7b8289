/*
 * Checks two helpers. handlePermission asks only for permissions not yet granted and reports the
 * outcome to a callback. doTask runs work off the main thread and hands its result back on it. A
 * fresh ComponentActivity is built for each test instance.
 */
package com.welnotec.smarttools.util

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.activity.ComponentActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Test
    fun handlePermissionAsksNothingWhenAllAreGranted() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        var granted: Boolean? = null
        // All are granted, so the callback gets true at once and no request is made.
        handlePermission(activity, arrayOf(Manifest.permission.CAMERA)) { granted = it }
        assertEquals(true, granted)
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun handlePermissionAsksOnlyForWhatIsMissingAndReportsADenial() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        var granted: Boolean? = null
        // The extension form is used here; with camera granted only fine location is requested,
        // and the callback waits for the answer.
        activity.handlePermission(arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)) { granted = it }
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions)
        assertNull(granted)
        // A denial fed back with the request's own code makes the callback report false.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(false, granted)
    }

    @Test
    fun doTaskHandsTheResultToTheMainThread() {
        val mainThread = Thread.currentThread()
        var taskThread: Thread? = null
        var resultThread: Thread? = null
        var result: Int? = null
        doTask({ taskThread = Thread.currentThread(); 42 }) { resultThread = Thread.currentThread(); result = it }
        // The result is posted to the main looper, so the loop sleeps and idles it up to 200
        // times, about 2 s.
        for (i in 0 until 200) {
            if (result != null) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(42, result)
        assertNotEquals(mainThread, taskThread)
        assertEquals(mainThread, resultThread)
    }
}
