/*
 * Formats a date value as text, using a pattern the caller supplies and the device's default
 * locale.
 */
package com.welnotec.smarttools.thermometer.util

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Date Time Util
 */
object DateTimeUtil {
    /**
     * Gives the full weekday name, the day of month without padding, the full month name and a
     * four-digit year.
     */
    const val DAY_DATE_MONTH_YEAR = "cccc, d MMMM yyyy"
    fun getFormattedDateFromDate(date: Any?, format: String?): String {
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        return sdf.format(date)
    }
}
