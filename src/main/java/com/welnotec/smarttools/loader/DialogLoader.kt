package com.welnotec.smarttools.loader

import android.app.ProgressDialog
import android.content.Context

/**
 * A progress dialog that shows the given message while work runs.
 */
@Suppress("DEPRECATION")
class DialogLoader(context: Context, message: String) : ProgressDialog(context) {
    init {
        setMessage(message)
        setCancelable(false)
    }
}
