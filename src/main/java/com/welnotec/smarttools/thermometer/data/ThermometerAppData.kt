package com.welnotec.smarttools.thermometer.data

import android.content.Context
import com.welnotec.smarttools.R
import com.welnotec.smarttools.preferences.AppSharedPreferences

/**
 * Thermometer's stored values: the shared typed reads and writes plus the unit texts and the
 * weather fetch interval.
 */
object ThermometerAppData : AppSharedPreferences() {

    // Stored weather is reused for 30 minutes after a fetch
    private const val FETCH_INTERVAL_MILLIS = 30 * 60 * 1000L

    fun getTemperatureUnitString(context: Context): String =
        context.resources.getStringArray(R.array.temperature_unit).let {
            it.getOrNull(getSharedInt(context, "temperatureUnit", 0)) ?: it[0]
        }

    fun getPressureUnitString(context: Context): String =
        context.resources.getStringArray(R.array.pressure_unit).let {
            it.getOrNull(getSharedInt(context, "pressureUnit", 0)) ?: it[0]
        }

    fun shouldFetchFromServer(context: Context): Boolean =
        System.currentTimeMillis() - getSharedLong(context, "lastFetchTime", 0L) > FETCH_INTERVAL_MILLIS
}
