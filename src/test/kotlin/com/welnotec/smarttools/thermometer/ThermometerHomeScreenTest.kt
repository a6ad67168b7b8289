/*
 * Drives the thermometer screen two ways. With shadow sensors registered before start, readings
 * arrive as sensor events. With none registered and a location set, the screen fetches weather
 * through ServerCommunication from a local StubServer or an unreachable port. Readings are checked
 * as formatted label text, units included. ServerCommunication.weatherServerUrl is global, so each
 * fetching test sets it first, and the After hook stops any server left in the server field.
 */
package com.welnotec.smarttools.thermometer

import android.Manifest
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.sun.net.httpserver.HttpServer
import com.welnotec.smarttools.R
import com.welnotec.smarttools.waitFor
import com.welnotec.smarttools.thermometer.data.ThermometerAppData
import com.welnotec.smarttools.thermometer.screen.ThermometerHomeScreen
import com.welnotec.smarttools.thermometer.server.ServerCommunication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.nio.file.Paths
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ThermometerHomeScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sensorManager = app.getSystemService(SensorManager::class.java)
    private val locationManager = app.getSystemService(LocationManager::class.java)
    private var server: HttpServer? = null

    @After
    fun stopServer() {
        server?.stop(0)
    }

    private fun start() = Robolectric.buildActivity(ThermometerHomeScreen::class.java).setup().get()

    private fun text(activity: ThermometerHomeScreen, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()


    /**
     * Sensors are added in the order temperature, pressure, humidity, light, which the tests'
     * destructuring relies on; it is called before start() in each test that uses it.
     */
    private fun sensors() = listOf(Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_PRESSURE, Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_LIGHT)
        .map { ShadowSensor.newInstance(it).also { sensor -> shadowOf(sensorManager).addSensor(sensor) } }

    /**
     * Each event carries a single value.
     */
    private fun send(sensor: Sensor, value: Float) =
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(value)).build())

    private fun locate() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.5; longitude = -0.12; time = 1 }
        // Location permission is granted first, and the fix is stored as the GPS provider's last
        // known location.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
    }

    @Test
    fun sensorEventsShowAsReadingsOneEventIn31OfEachSensor() {
        val (temperature, pressure, humidity, light) = sensors()
        val activity = start()
        // The date label shows the full weekday, day, month name and year in the default locale,
        // compared with today.
        assertEquals(SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(Date()), text(activity, R.id.textViewDate))
        send(light, 120.5f)
        send(temperature, 21.37f)
        send(pressure, 1013.2f)
        send(humidity, 45f)
        // Formats differ by reading: light and pressure one decimal, temperature two, humidity a
        // whole number.
        assertEquals("120.5 lx", text(activity, R.id.textViewLight))
        assertEquals("21.37 °C", text(activity, R.id.textViewTemperature))
        assertEquals("1013.2 hPa", text(activity, R.id.textViewPressure))
        assertEquals("45 %", text(activity, R.id.textViewHumidity))
        // Per sensor, events 1, 32 and so on are shown: the 30 light events of 1 lx leave 120.5,
        // and the second temperature event is also ignored, so the count is kept per sensor, not
        // shared.
        repeat(30) { send(light, 1f) }
        send(temperature, 30f)
        assertEquals("120.5 lx", text(activity, R.id.textViewLight))
        assertEquals("21.37 °C", text(activity, R.id.textViewTemperature))
        send(light, 2f)
        // This is the 32nd light event, so it is shown.
        assertEquals("2.0 lx", text(activity, R.id.textViewLight))
    }

    @Test
    fun thePickerAndTheSettingsDialogChangeTheUnits() {
        val (temperature, pressure) = sensors()
        val activity = start()
        send(temperature, 20f)
        // Only the first of these 31 pressure events is shown; its 1013.25 hPa is what the
        // settings conversion below works from.
        repeat(31) { send(pressure, 1013.25f) }
        activity.findViewById<View>(R.id.relativeLayoutTemperatureContainer)!!.performClick()
        idle()
        val picker = ShadowDialog.getLatestDialog() as MaterialDialog
        // Position 1 in the picker is Fahrenheit: 20 × 9/5 + 32 = 68.00 °F once the positive
        // button is pressed.
        picker.getRecyclerView().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        picker.getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals("68.00 °F", text(activity, R.id.textViewTemperature))

        activity.findViewById<View>(R.id.imageViewSettings)!!.performClick()
        idle()
        val settings = ShadowDialog.getLatestDialog() as MaterialDialog
        // Radio child 2 gives Kelvin and child 3 gives inHg: 20 + 273.15 = 293.15 K, and 1013.25
        // hPa ≈ 29.92 inHg, shown to one decimal as 29.9.
        settings.findViewById<RadioGroup>(R.id.radioGroupTemperatureUnit)!!.getChildAt(2).performClick()
        settings.findViewById<RadioGroup>(R.id.radioGroupPressureUnit)!!.getChildAt(3).performClick()
        settings.getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals("293.15 K", text(activity, R.id.textViewTemperature))
        assertEquals("29.9 inHg", text(activity, R.id.textViewPressure))
    }

    @Test
    fun withoutSensorsTheWeatherOfTheLocationIsShownAndKept() {
        // Port 0 lets the system pick a free port, which the URL then uses; replies come from the
        // stubs data file.
        server = StubServer.start(0, Paths.get("stubs/server/data.tsv"))
        ServerCommunication.weatherServerUrl = "http://127.0.0.1:${server!!.address.port}/weather"
        locate()
        val first = start()
        waitFor { text(first, R.id.textViewLocationName).isNotEmpty() }
        assertEquals("London, United Kingdom", text(first, R.id.textViewLocationName))
        assertEquals("11.50 °C", text(first, R.id.textViewTemperature))
        assertEquals("81 %", text(first, R.id.textViewHumidity))
        assertEquals("1012.0 hPa", text(first, R.id.textViewPressure))
        // Right after a successful fetch the interval has not passed, so no new fetch is due.
        assertFalse(ThermometerAppData.shouldFetchFromServer(app))

        server!!.stop(0)
        // With the server stopped, the second screen still shows the same place and temperature
        // and no toast, since no fetch is due and the kept weather is shown.
        val second = start()
        idle()
        assertEquals("London, United Kingdom", text(second, R.id.textViewLocationName))
        assertEquals("11.50 °C", text(second, R.id.textViewTemperature))
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withoutALocationTheMessageAndTheGpsPromptShow() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Permission is granted but the GPS provider is off and no fix is set, so there is no
        // location to use.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        start()
        idle()
        assertEquals(app.getString(R.string.location_error_text), ShadowToast.getTextOfLatestToast())
        assertEquals("Please enable your location?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun anUnreachableServerIsReported() {
        // Nothing is expected to listen on port 1 of the loopback address, so the request fails;
        // the screen shows a connection toast and leaves the temperature as "--".
        ServerCommunication.weatherServerUrl = "http://127.0.0.1:1/weather"
        locate()
        val activity = start()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Connect with internet and try again", ShadowToast.getTextOfLatestToast())
        assertEquals("--", text(activity, R.id.textViewTemperature))
    }
}
