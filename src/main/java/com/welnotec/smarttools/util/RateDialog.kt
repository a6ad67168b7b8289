/*
 * Decides on each app launch whether to ask the user to rate the app, and keeps a launch counter
 * and a show flag in shared preferences. checkRateDialog is the entry point. It raises the counter
 * and, once the threshold is reached, calls showRateDialog. That dialog's buttons either clear the
 * flag for good or reset the counter, and Rate Now also opens the store listing.
 */
package com.welnotec.smarttools.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.welnotec.smarttools.R
import com.welnotec.smarttools.preferences.AppSharedPreferences
import com.welnotec.smarttools.preferences.Keys

object RateDialog {

    fun checkRateDialog(context: Context) {
        // The flag defaults to true, so counting starts on the first launch; once it is false,
        // launches are no longer counted and the dialog never shows again.
        val shouldShow = AppSharedPreferences.getSharedBooleanDefaultTrue(
            context, "shouldShowRateDialog"
        )
        if (shouldShow) {
            AppSharedPreferences.setSharedInt(
                context, "appOpenTimes",
                AppSharedPreferences.getSharedInt(context, "appOpenTimes", 0) + 1
            )

            // Uses >=, so with a threshold of 3 the dialog appears on the third launch and on
            // every later launch until a button changes the preferences.
            if (AppSharedPreferences.getSharedInt(context, "appOpenTimes", 0) >= Keys.SHOW_DIALOG_ON_APP_LAUNCH_TIMES) {

                showRateDialog(context)
            }

        }
    }

    private fun showRateDialog(context: Context) {
        // Rate Now and Never both clear the flag permanently. Later only zeroes the counter, so
        // the prompt returns after another full threshold of launches.
        context.makeSimpleDialog(
            "Rate our App",
            message = "If you love our app, please take a moment to rate it in the Play Store. Thanks for your support",
            positiveButtonText = "Rate Now",
            positiveButtonAction = {
                AppSharedPreferences.setSharedBoolean(
                    context, "shouldShowRateDialog", false
                )
                openRateScreen(context)
            },
            negativeButtonText = "Never",
            negativeButtonAction = {
                AppSharedPreferences.setSharedBoolean(
                    context, "shouldShowRateDialog", false
                )
            },
            neutralButtonText = "Later",
            neutralButtonAction = {
                AppSharedPreferences.setSharedInt(
                    context, "appOpenTimes", 0
                )
            },
            positiveButtonColor = R.color.alert_dialog_positive,
            negativeButtonColor = R.color.alert_dialog_negative,
            neutralButtonColor = R.color.alert_dialog_neutral,
            cancelable = false,
            icon = R.mipmap.ic_launcher,
            showIcon = true
        )
    }


    internal fun openRateScreen(context: Context) {

        // The package name forms the store listing id in both URIs below.
        val packageName = context.getPackageName()

        try {

            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )

        } catch (anfe: ActivityNotFoundException) {

            // Reached when no installed app handles the market scheme; it falls back to the web
            // listing, and an exception thrown here is not caught.
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )

        }

    }
}
