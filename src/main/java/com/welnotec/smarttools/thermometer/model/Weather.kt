/*
 * Holds one mutable weather reading; the numbers default to zero and the state and location text
 * to null.
 */
package com.welnotec.smarttools.thermometer.model

data class Weather(
    var temperature: Double = 0.0, var humidity: Double = 0.0, var pressure: Double = 0.0,
    var state: String? = null, var countryCode: String? = null, var cityName: String? = null
)
