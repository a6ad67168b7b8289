/*
 * Requests runtime permissions through the activity's result registry, asking only for those not
 * yet granted and reporting one combined answer to an optional callback. Each request registers a
 * launcher under a new key taken from a shared counter and launches it. The launcher unregisters
 * itself inside its own callback once the answer arrives.
 */
package com.welnotec.smarttools.util

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicInteger

/**
 * Shared by every call so that each registration key is unique. The first request uses
 * "handlePermission1", the next "handlePermission2".
 */
private val permissionRequestCount = AtomicInteger()

/**
 * Asks the user only for the permissions that are not granted yet; onResult gets true when every
 * permission is granted.
 */
fun handlePermission(activity: ComponentActivity, permissions: Array<String>, onResult: ((Boolean) -> Unit)? = null) {
    val notGranted = permissions.filter {
        ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
    }
    if (notGranted.isEmpty()) {
        onResult?.invoke(true)
        return
    }
    // Declared before registering so that the callback can reach the launcher it belongs to and
    // unregister it.
    var launcher: ActivityResultLauncher<Array<String>>? = null
    launcher = activity.activityResultRegistry.register(
        "handlePermission" + permissionRequestCount.incrementAndGet(),
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        launcher?.unregister()
        // An empty result map counts as refused, as does any single denial.
        onResult?.invoke(result.isNotEmpty() && result.values.all { it })
    }
    launcher.launch(notGranted.toTypedArray())
}

/**
 * Both functions compile to the same static signature with a ComponentActivity first parameter, so
 * this one needs its own JVM name.
 */
@JvmName("handleActivityPermission")
fun ComponentActivity.handlePermission(permissions: Array<String>, onResult: ((Boolean) -> Unit)? = null) =
    handlePermission(this, permissions, onResult)
