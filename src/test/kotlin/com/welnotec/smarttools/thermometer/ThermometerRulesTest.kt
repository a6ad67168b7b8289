/*
 * Checks the thermometer's rules without a screen. It covers stored unit indexes mapped to unit
 * strings and the 30-minute refetch interval kept in lastFetchTime. It also covers the unit
 * conversions, and how ServerCommunication.getWeather turns a stub server reply into a Weather and
 * any failure into null.
 */
package com.welnotec.smarttools.thermometer

import android.os.Looper
import com.welnotec.smarttools.thermometer.data.ThermometerAppData
import com.welnotec.smarttools.thermometer.model.Weather
import com.welnotec.smarttools.thermometer.server.ServerCommunication
import com.welnotec.smarttools.thermometer.util.ThermometerUtility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class ThermometerRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun unitStringsFollowTheStoredIndex() {
        // Each index is stored and read back in turn: 0 to 2 give °C, °F and K; 0 to 3 give hPa,
        // psi, mmHg and inHg.
        assertEquals(listOf("°C", "°F", "K"), (0..2).map {
            ThermometerAppData.setSharedInt(app, "temperatureUnit", it)
            ThermometerAppData.getTemperatureUnitString(app)
        })
        assertEquals(listOf("hPa", "psi", "mmHg", "inHg"), (0..3).map {
            ThermometerAppData.setSharedInt(app, "pressureUnit", it)
            ThermometerAppData.getPressureUnitString(app)
        })
    }

    @Test
    fun weatherIsFetchedAgainOnlyAfterTheInterval() {
        // With no lastFetchTime stored, a fetch is due.
        assertTrue(ThermometerAppData.shouldFetchFromServer(app))
        // 30 × 60 × 1000 = 1,800,000 ms; stamps 5 s inside and 5 s outside the interval fall on
        // either side of the rule.
        val interval = 30 * 60 * 1000L
        ThermometerAppData.setSharedLong(app, "lastFetchTime", System.currentTimeMillis() - interval + 5000)
        assertFalse(ThermometerAppData.shouldFetchFromServer(app))
        ThermometerAppData.setSharedLong(app, "lastFetchTime", System.currentTimeMillis() - interval - 5000)
        assertTrue(ThermometerAppData.shouldFetchFromServer(app))
    }

    @Test
    fun unitConversions() {
        assertEquals(212.0, ThermometerUtility.convertCelsiusToFahrenheit(100.0), 1e-9)
        assertEquals(273.15, ThermometerUtility.convertCelsiusToKelvin(0.0), 1e-9)
        // 1013.25 hPa is one standard atmosphere, so 14.70 psi, 760 mmHg and 29.92 inHg are its
        // known values.
        assertEquals(14.70, ThermometerUtility.convertHPAToPSI(1013.25), 0.01)
        assertEquals(760.0, ThermometerUtility.convertHPAToMMHG(1013.25), 0.01)
        assertEquals(29.92, ThermometerUtility.convertHPAToINHG(1013.25), 0.01)
    }

    /**
     * The callback is delivered through the main looper, so the helper idles it up to 500 times
     * with 10 ms sleeps, about 5 s, and fails if the callback never ran.
     */
    private fun fetch(latitude: Double?, longitude: Double?): Weather? {
        var result: Weather? = null
        var done = false
        ServerCommunication.getWeather(latitude, longitude) { result = it; done = true }
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done) break
            Thread.sleep(10)
        }
        assertTrue(done)
        return result
    }

    @Test
    fun theServerReplyIsParsedAndAnyFailureGivesNull() {
        val server = StubServer.start(0, Paths.get("stubs/server/data.tsv"))
        ServerCommunication.weatherServerUrl = "http://127.0.0.1:${server.address.port}/weather"
        try {
            assertEquals(Weather(31.2, 58.0, 1006.0, "Clear", "PK", "Karachi"), fetch(24.9, 67.1))
            // Missing coordinates give null.
            assertNull(fetch(null, null))
        } finally {
            server.stop(0)
        }
        // After the server stops, the same request fails and also gives null.
        assertNull(fetch(24.9, 67.1))
    }
}
