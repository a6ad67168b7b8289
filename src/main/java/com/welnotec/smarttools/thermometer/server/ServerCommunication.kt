package com.welnotec.smarttools.thermometer.server

import com.welnotec.smarttools.thermometer.model.Weather
import com.welnotec.smarttools.util.doTask
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Client of the weather server: the weather of a location.
 */
object ServerCommunication {

    // Address of the weather server
    var weatherServerUrl = "http://127.0.0.1:8765/weather"

    /**
     * Asks the server off the main thread; callback gets the weather, or null on any failure.
     */
    fun getWeather(latitude: Double?, longitude: Double?, callback: (Weather?) -> Unit) {
        doTask({
            try {
                val connection = URL("$weatherServerUrl?lat=$latitude&lon=$longitude").openConnection() as HttpURLConnection
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                try {
                    val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                    Weather(json.getDouble("temperature"), json.getDouble("humidity"), json.getDouble("pressure"),
                        json.optString("state"), json.optString("countryCode"), json.optString("city"))
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }, callback)
    }
}
