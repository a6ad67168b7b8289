package com.welnotec.smarttools.util

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Runs the block on the main thread after the given delay in milliseconds.
 */
fun addDelay(delayMillis: Long, block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(block, delayMillis)
}

/**
 * Runs the task off the main thread and hands its result to onResult on the main thread.
 */
fun <T> doTask(task: () -> T, onResult: (T) -> Unit) {
    Thread {
        val result = task()
        Handler(Looper.getMainLooper()).post { onResult(result) }
    }.start()
}

fun color(context: Context, colorId: Int): Int = ContextCompat.getColor(context, colorId)

/**
 * A mirrored copy, flipped left to right.
 */
fun Bitmap.flipHorizontal(): Bitmap {
    val matrix = Matrix().apply { preScale(-1f, 1f) }
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

/**
 * Shows an alert dialog with three buttons, each with its own action and text colour.
 */
fun Context.makeSimpleDialog(
    title: String,
    message: String,
    positiveButtonText: String,
    positiveButtonAction: () -> Unit,
    negativeButtonText: String,
    negativeButtonAction: () -> Unit,
    neutralButtonText: String,
    neutralButtonAction: () -> Unit,
    positiveButtonColor: Int,
    negativeButtonColor: Int,
    neutralButtonColor: Int,
    cancelable: Boolean,
    icon: Int,
    showIcon: Boolean
): AlertDialog {
    val builder = AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(cancelable)
        .setPositiveButton(positiveButtonText) { _, _ -> positiveButtonAction() }
        .setNegativeButton(negativeButtonText) { _, _ -> negativeButtonAction() }
        .setNeutralButton(neutralButtonText) { _, _ -> neutralButtonAction() }
    if (showIcon) builder.setIcon(icon)
    val dialog = builder.show()
    dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(color(this, positiveButtonColor))
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(color(this, negativeButtonColor))
    dialog.getButton(DialogInterface.BUTTON_NEUTRAL)?.setTextColor(color(this, neutralButtonColor))
    return dialog
}
