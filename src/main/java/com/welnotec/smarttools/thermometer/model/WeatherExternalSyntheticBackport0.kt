/*
 * Declares an empty class with no fields, methods or state.
 */
package com.welnotec.smarttools.thermometer.model

class WeatherExternalSyntheticBackport0 {
}
