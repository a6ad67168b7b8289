/*
 * Gathers stateless helpers for the thermometer screens. They check whether GPS is on, open the
 * location settings, build a prompt asking the user to enable location, and convert Celsius and
 * hectopascal readings into other units. Each converter is a single multiplication or addition
 * with no range checks.
 */
package com.welnotec.smarttools.thermometer.util

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings

/**
 * Thermo meter Utils
 */
object ThermometerUtility {
    /**
     * Check is GPS Enable
     */
    fun isGPSEnabled(context: Context): Boolean {
        // Any failure, such as the service lookup or the cast failing, is reported as GPS
        // disabled.
        return try {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Opens the location source settings so the user can enable the gps service
     * @param context
     */
    fun enableGPS(context: Context) {
        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    /**
     * Builds a dialog asking the user to enable the location service
     * @param context
     */
    fun createDialog(context: Context?, positiveClickListener: DialogInterface.OnClickListener?, negativeClickListener: DialogInterface.OnClickListener?): AlertDialog.Builder {
        // Returns the builder without showing it, so the caller must call show().
        return AlertDialog.Builder(context)
            .setTitle("Enable Location")
            .setMessage("Please enable your location?")
            .setPositiveButton("Enable", positiveClickListener)
            .setNegativeButton("Cancel", negativeClickListener)
    }

    fun convertCelsiusToFahrenheit(celsius: Double): Double {
        // Example: 25 °C gives 25*9/5+32 = 77 °F, and 100 °C gives 212 °F.
        return celsius * 9 / 5.0 + 32
    }

    fun convertCelsiusToKelvin(celsius: Double): Double {
        return celsius + 273.15
    }

    fun convertHPAToMMHG(hpa: Double): Double {
        // Example: standard sea-level pressure of 1013.25 hPa gives about 760 mmHg, 29.92 inHg or
        // 14.7 psi across these three converters.
        return hpa * 0.7500616827
    }

    fun convertHPAToINHG(hpa: Double): Double {
        return hpa * 0.02952998751
    }

    fun convertHPAToPSI(hpa: Double): Double {
        return hpa * 0.014503773795536
    }
}
