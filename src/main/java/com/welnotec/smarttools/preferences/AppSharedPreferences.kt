/*
 * Gives every screen typed get and set calls on one private preferences file. The companion object
 * is an instance of the class, so its calls read like static ones, and the class stays open so
 * other objects can inherit them. Each write uses apply, so later reads in the process see the
 * value at once while the disk write finishes in the background.
 */
package com.welnotec.smarttools.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * Typed reads and writes of the values that the screens store. Doubles are stored as their raw
 * long bits, so a Long default reads back through the same bits.
 */
open class AppSharedPreferences {

    companion object : AppSharedPreferences()

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences("AppSharedPreferences", Context.MODE_PRIVATE)

    fun getSharedBooleanDefaultFalse(context: Context, key: String): Boolean =
        preferences(context).getBoolean(key, false)

    fun getSharedBooleanDefaultTrue(context: Context, key: String): Boolean =
        preferences(context).getBoolean(key, true)

    fun setSharedBoolean(context: Context, key: String, value: Boolean) =
        preferences(context).edit().putBoolean(key, value).apply()

    fun getSharedInt(context: Context, key: String, defaultValue: Int): Int =
        preferences(context).getInt(key, defaultValue)

    fun setSharedInt(context: Context, key: String, value: Int) =
        preferences(context).edit().putInt(key, value).apply()

    /**
     * Doubles share putLong with setSharedLong, so a key written by setSharedDouble and read
     * through getSharedLong returns the raw bits, not the number.
     */
    fun getSharedDouble(context: Context, key: String, defaultValue: Long): Double =
        java.lang.Double.longBitsToDouble(preferences(context).getLong(key, defaultValue))

    fun setSharedDouble(context: Context, key: String, value: Double) =
        preferences(context).edit().putLong(key, java.lang.Double.doubleToRawLongBits(value)).apply()

    fun getSharedString(context: Context, key: String): String? =
        preferences(context).getString(key, null)

    fun setSharedString(context: Context, key: String, value: String) =
        preferences(context).edit().putString(key, value).apply()

    fun getSharedLong(context: Context, key: String, defaultValue: Long): Long =
        preferences(context).getLong(key, defaultValue)

    fun setSharedLong(context: Context, key: String, value: Long) =
        preferences(context).edit().putLong(key, value).apply()
}
