/*
 * Shows ambient temperature, pressure, humidity and light on one screen, taking each from a device
 * sensor when one exists and otherwise from weather data for the device's last known location.
 * initSensors finds the sensors once in onCreate, onResume and onPause attach and detach the
 * listener, and onSensorChanged throttles events per sensor type before handing a value to a
 * handle method. Each handle method stores the raw value and draws it with unit conversion and
 * smaller decimals. When temperature, humidity or pressure has no sensor, onStart asks for
 * location permission, and setLocation either fetches weather from the server or rebuilds it from
 * stored preferences before setWeatherValues fills only the fields without a sensor. Unit choices
 * live in the "temperatureUnit" and "pressureUnit" preferences, and the dialogs redraw from the
 * stored raw values after each change.
 */
package com.welnotec.smarttools.thermometer.screen

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.google.android.gms.location.LocationServices
import com.welnotec.smarttools.R
import com.welnotec.smarttools.preferences.AppSharedPreferences
import com.welnotec.smarttools.thermometer.data.ThermometerAppData
import com.welnotec.smarttools.thermometer.model.Weather
import com.welnotec.smarttools.thermometer.server.ServerCommunication
import com.welnotec.smarttools.thermometer.util.DateTimeUtil
import com.welnotec.smarttools.thermometer.util.ThermometerUtility
import com.welnotec.smarttools.util.handlePermission
import com.welnotec.smarttools.util.show
import com.welnotec.smarttools.util.startLoadAd

import java.text.DecimalFormatSymbols
import java.util.Date
import java.util.Locale

/**
 * Acts as its own sensor listener and click listener, so registration and unregistration pass
 * this, and onClick tells sources apart by view id.
 */
class ThermometerHomeScreen : AppCompatActivity(), SensorEventListener , View.OnClickListener{

    /**
     * Null until initSensors runs in onCreate; every use goes through ?. so a missing service or
     * sensor is skipped rather than dereferenced.
     */
    private var sensorManager: SensorManager? = null
    private var sensorTemperature:Sensor? = null
    private var sensorPressure:Sensor? = null
    private var sensorHumidity:Sensor? = null
    private var sensorLight:Sensor? = null
    /**
     * Set by initSensors; these flags decide both which listeners onResume registers and which
     * fields setWeatherValues may fill from weather data.
     */
    private var hasLightSensor:Boolean = false
    private var hasTemperatureSensor:Boolean = false
    private var hasPressureSensor:Boolean = false
    private var hasHumiditySensor:Boolean = false
    /**
     * Last received values before unit conversion, kept so a unit change can redraw without
     * waiting for the next sensor event; each stays 0.0 until a sensor or weather value arrives.
     */
    private var temperature:Double = 0.0
    private var pressure:Double = 0.0
    private var humidity:Double = 0.0
    private var light:Double = 0.0
    /**
     * Last known location from the fused provider; setLocation branches on whether it is null.
     */
    private var location: Location? = null

    // Number of sensor events skipped between two display updates of one sensor
    private val sensorShowDelay = 30
    /**
     * Skipped events counted per sensor type. A type not counted yet starts at the threshold, which
     * lets its very first event be displayed at once instead of after 30 skipped events.
     */
    private val currentDelayStart = HashMap<Int, Int>()

    /**
     * Redraws the date label when the day changes while the screen is started; it is registered in
     * onStart and unregistered in onStop.
     */
    private val broadcastReceiverDateChanged: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (null != intent.action && intent.action == Intent.ACTION_DATE_CHANGED) {
                setDate()
            }
        }
    }

    /**
     * Placeholders are set before sensors are found, so fields with no source keep "--". Ads load
     * only when the "noAdPurchased" preference is false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.thermometer_home_screen)
        init()
        setDate()
        initSensors()
        setListeners()
        if(!AppSharedPreferences.getSharedBooleanDefaultFalse(this,
                "noAdPurchased")){
            loadAd()
        }
    }
    private fun loadAd(){
        val frameLayout:FrameLayout = findViewById(R.id.frameLayoutAdContainer)
        startLoadAd(this,frameLayout)
    }
    /**
     * Fills each value field with "--" until its first reading; each lookup is null-checked, so a
     * layout without that field is skipped.
     */
    private fun init(){
        findViewById<TextView>(R.id.textViewTemperature)?.let {
            it.text = "--"
        }
        findViewById<TextView>(R.id.textViewPressure)?.let {
            it.text = "--"
        }
        findViewById<TextView>(R.id.textViewHumidity)?.let {
            it.text = "--"
        }
        findViewById<TextView>(R.id.textViewLight)?.let {
            it.text = "--"
        }
    }
    /**
     * The humidity container gets a listener as well, but onClick has no branch for its id, so a
     * tap there has no effect.
     */
    private fun setListeners(){
        findViewById<RelativeLayout>(R.id.relativeLayoutTemperatureContainer)?.let{
            it.setOnClickListener(this)
        }
        findViewById<RelativeLayout>(R.id.relativeLayoutHumidityContainer)?.let{
            it.setOnClickListener(this)
        }
        findViewById<RelativeLayout>(R.id.relativeLayoutPressureContainer)?.let{
            it.setOnClickListener(this)
        }
        findViewById<ImageView>(R.id.imageViewSettings)?.let{
            it.setOnClickListener(this)
        }
    }
    private fun setDate(){
        findViewById<TextView>(R.id.textViewDate)?.let {
            // The pattern gives the full weekday name, the day without padding, the
            // full month name and a four-digit year.
            it.text = DateTimeUtil.getFormattedDateFromDate(Date(), "EEEE, d MMMM yyyy")
        }
    }
    /**
     * Permission denial shows a toast and requests no weather. On success the location is stored
     * even when the provider returns null for lastLocation, which it does when no fix is cached,
     * and setLocation then takes its no-location branch.
     */
    private fun initLocation(){
        handlePermission(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)){
            if(it){
                val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
                fusedLocationClient.lastLocation.addOnSuccessListener { location ->
                    this.location = location
                    setLocation()
                }
            }else{
                Toast.makeText(this,"You need to give location permission to get temperature",Toast.LENGTH_LONG).show()
            }
        }
    }
    /**
     * Walks every sensor; if two share a type, the later one in the list replaces the earlier, and
     * a type with no sensor leaves its flag false and its field null.
     */
    private fun initSensors(){
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager?.getSensorList(Sensor.TYPE_ALL)?.let {
            for(sensor in it){
                when(sensor.type){
                    Sensor.TYPE_AMBIENT_TEMPERATURE->{
                        hasTemperatureSensor = true
                        sensorTemperature = sensor
                    }
                    Sensor.TYPE_RELATIVE_HUMIDITY->{
                        hasHumiditySensor = true
                        sensorHumidity = sensor
                    }
                    Sensor.TYPE_LIGHT->{
                        hasLightSensor = true
                        sensorLight = sensor
                    }
                    Sensor.TYPE_PRESSURE->{
                        hasPressureSensor = true
                        sensorPressure = sensor
                    }
                }
            }
        }
    }
    /**
     * Stores the value as Celsius first, then converts only for display: unit index 1 goes through
     * convertCelsiusToFahrenheit, 2 through convertCelsiusToKelvin, and any other index shows the
     * value unchanged.
     */
    private fun handleTemperature(value:Float,fromSensor: Boolean){
        temperature = value.toDouble()
        var currentValue = value
        if(ThermometerAppData.getSharedInt(this,
                "temperatureUnit",
                0) == 1){
            currentValue = ThermometerUtility.convertCelsiusToFahrenheit(temperature).toFloat()
        }else if(ThermometerAppData.getSharedInt(this,
                "temperatureUnit",
                0) == 2){
            currentValue = ThermometerUtility.convertCelsiusToKelvin(temperature).toFloat()
        }
        // For example, 21.374 in a locale with a dot separator formats as "21.37", followed by a
        // space and the unit string.
        val textValue: String = String.format(Locale.getDefault(),"%.2f",currentValue) + " " +
                ThermometerAppData.getTemperatureUnitString(this)
        val decPos = textValue.indexOf(DecimalFormatSymbols.getInstance(Locale.getDefault()).decimalSeparator)
        val spannableValue = SpannableString(textValue)
        // The span covers the two digits after the locale's decimal separator produced by "%.2f".
        // For example, in "21.37" the "37" is drawn at 65% size. The second span shrinks only the
        // final character of the text.
        spannableValue.setSpan(RelativeSizeSpan(0.65f),
            decPos + 1, decPos + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannableValue.setSpan(RelativeSizeSpan(0.8f),
            textValue.length-1, textValue.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.textViewTemperature)?.text = spannableValue
    }
    /**
     * Same pattern as temperature, with the stored value in hPa: index 1 converts to PSI, 2 to
     * mmHg, 3 to inHg, and any other index shows hPa. Because "%.1f" gives a single decimal, only
     * that one digit is shrunk.
     */
    private fun handlePressure(value:Float,fromSensor: Boolean){
        pressure = value.toDouble()
        var currentValue = value
        if(ThermometerAppData.getSharedInt(this,
                "pressureUnit",
                0) == 1){
            currentValue = ThermometerUtility.convertHPAToPSI(pressure).toFloat()
        }else if(ThermometerAppData.getSharedInt(this,
                "pressureUnit",
                0) == 2){
            currentValue = ThermometerUtility.convertHPAToMMHG(pressure).toFloat()
        }else if(ThermometerAppData.getSharedInt(this,
                "pressureUnit",
                0) == 3){
            currentValue = ThermometerUtility.convertHPAToINHG(pressure).toFloat()
        }
        val unitText = ThermometerAppData.getPressureUnitString(this)
        val textValue = String.format(Locale.getDefault(),"%.1f",currentValue) + " " + unitText
        val decPos = textValue.indexOf(DecimalFormatSymbols.getInstance(Locale.getDefault()).decimalSeparator)
        val spaceIndex = textValue.indexOf(" ")
        val spannableValue = SpannableString(textValue)
        spannableValue.setSpan(RelativeSizeSpan(0.65f),decPos + 1, decPos + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // Shrinks the whole unit text after the first space. For "1013.2" followed by a
        // three-letter unit, decPos is 4, so index 5 (the "2") is shrunk, and spaceIndex is 6, so
        // indices 7 to 10 cover the unit.
        spannableValue.setSpan(RelativeSizeSpan(0.8f),spaceIndex+1,spaceIndex+1+unitText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.textViewPressure)?.text = spannableValue
    }
    /**
     * Humidity has no unit choice. "%.0f" rounds to a whole number, so 45.6 becomes "46 %", and
     * only the final "%" is drawn at 80%.
     */
    private fun handleHumidity(value:Float,fromSensor: Boolean){
        humidity = value.toDouble()
        val textValue = String.format(Locale.getDefault(),"%.0f",value) + " %"
        val spannableValue = SpannableString(textValue)
        spannableValue.setSpan(RelativeSizeSpan(0.8f),
            textValue.length-1, textValue.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.textViewHumidity)?.text = spannableValue
    }
    /**
     * Light has no unit choice and no weather fallback. For 320.5 the text is "320.5 lx": decPos
     * is 3, so index 4 is shrunk, and spaceIndex is 5, so indices 6 to 8 cover "lx".
     */
    private fun handleLight(value:Float,fromSensor: Boolean){
        light = value.toDouble()
        val textValue = String.format(Locale.getDefault(),"%.1f",value) + " lx"
        val decPos = textValue.indexOf(DecimalFormatSymbols.getInstance(Locale.getDefault()).decimalSeparator)
        val spaceIndex = textValue.indexOf(" ")
        val spannableValue = SpannableString(textValue)
        spannableValue.setSpan(RelativeSizeSpan(0.65f),decPos + 1, decPos + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannableValue.setSpan(RelativeSizeSpan(0.8f),spaceIndex+1,spaceIndex+3, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.textViewLight)?.text = spannableValue
    }
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        // do nothing
    }
    override fun onSensorChanged(event: SensorEvent) {
        // One event is displayed, the counter resets to 0, and the next 30 events are dropped
        // while it counts up to 30. So one event in 31 reaches the screen. Each sensor type has its
        // own counter, so a sensor that fires often does not hold back the others.
        val delayStart = currentDelayStart[event.sensor.type] ?: sensorShowDelay
        if(delayStart >= sensorShowDelay) {
            when (event.sensor.type) {
                Sensor.TYPE_AMBIENT_TEMPERATURE -> {
                    // Each of these four sensor types reports its single reading in values[0].
                    handleTemperature(event.values[0], true)
                }
                Sensor.TYPE_PRESSURE -> {
                    handlePressure(event.values[0], true)
                }
                Sensor.TYPE_RELATIVE_HUMIDITY -> {
                    handleHumidity(event.values[0], true)
                }
                Sensor.TYPE_LIGHT -> {
                    handleLight(event.values[0], true)
                }
            }
            // Resetting only after a displayed event makes the stored count the number of events
            // skipped since the last one shown.
            currentDelayStart[event.sensor.type] = 0
        }else{
            currentDelayStart[event.sensor.type] = delayStart + 1
        }
    }
    /**
     * Contacts the server only when shouldFetchFromServer returns true; otherwise values saved by
     * an earlier fetch are shown without a network call.
     */
    private fun setLocation(){
        if(location != null) {
            if (ThermometerAppData.shouldFetchFromServer(this)) {
                // The callback wraps its work in runOnUiThread, so preference writes and view
                // updates happen on the main thread whatever thread delivers the result.
                ServerCommunication.getWeather(location?.latitude, location?.longitude) {
                    this.runOnUiThread {
                        // A null result stores nothing, so the previously shown values and saved
                        // preferences stay as they were.
                        if (null == it) {
                            Toast.makeText(
                                this,
                                "Connect with internet and try again",
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            // Every field is saved so a later start can rebuild the same Weather
                            // without a fetch; null state, city and country code are stored as
                            // empty strings.
                            ThermometerAppData.setSharedDouble(
                                this,
                                "temperature",
                                it.temperature
                            )
                            ThermometerAppData.setSharedDouble(
                                this,
                                "humidity",
                                it.humidity
                            )
                            ThermometerAppData.setSharedDouble(
                                this,
                                "pressure",
                                it.pressure
                            )
                            ThermometerAppData.setSharedString(
                                this,
                                "state",
                                it.state ?: ""
                            )
                            ThermometerAppData.setSharedString(
                                this,
                                "city",
                                it.cityName ?: ""
                            )
                            ThermometerAppData.setSharedString(
                                this,
                                "countryCode",
                                it.countryCode ?: ""
                            )
                            ThermometerAppData.setSharedLong(
                                this,
                                "lastFetchTime",
                                System.currentTimeMillis()
                            )
                            setWeatherValues(it)
                        }
                    }
                }
            } else {
                // Rebuilt from values saved by an earlier fetch; the arguments are positional, so
                // their order has to match the Weather constructor.
                val weather = Weather(
                    ThermometerAppData.getSharedDouble(
                        this,
                        "temperature",
                        0L
                    ),
                    ThermometerAppData.getSharedDouble(
                        this,
                        "humidity",
                        0L
                    ),
                    ThermometerAppData.getSharedDouble(
                        this,
                        "pressure",
                        0L
                    ),
                    ThermometerAppData.getSharedString(
                        this,
                        "state"
                    ),
                    ThermometerAppData.getSharedString(
                        this,
                        "countryCode"
                    ),
                    ThermometerAppData.getSharedString(
                        this,
                        "city"
                    )
                )
                setWeatherValues(weather)
            }
        }else{
            // The GPS dialog appears only when GPS is off, while the error toast appears in both
            // cases. The dialog's first listener dismisses and calls enableGPS, the second only
            // dismisses.
            val isGPSEnabled = ThermometerUtility.isGPSEnabled(this)
            if(! isGPSEnabled){
                val dialog = ThermometerUtility.createDialog(this,{ dialog, _ ->
                    dialog.dismiss()
                    ThermometerUtility.enableGPS(this)
                },{ dialog, _ ->
                    dialog.dismiss()
                })
                dialog.show()
            }
            Toast.makeText(this,R.string.location_error_text,Toast.LENGTH_LONG).show()
        }

    }
    /**
     * Weather values never overwrite a field that has its own sensor, so sensor readings keep
     * priority; light is never taken from weather.
     */
    private fun setWeatherValues(weather: Weather){
        if (! hasTemperatureSensor){
            handleTemperature(weather.temperature.toFloat(),false)
        }
        if (! hasPressureSensor){
            handlePressure(weather.pressure.toFloat(),false)
        }
        if (! hasHumiditySensor){
            handleHumidity(weather.humidity.toFloat(),false)
        }
        // A Locale built only from a country code gives that country's name in the device
        // language; for example, "US" becomes "United States" under an English locale.
        val country = Locale("",weather.countryCode?:"").displayCountry
        val location = "${weather.cityName}, $country"
        findViewById<TextView>(R.id.textViewLocationName)?.text = location
        findViewById<TextView>(R.id.textViewLocationName)?.show()
    }
    /**
     * The receiver is registered before super.onStart and removed in onStop, so each start is
     * paired with one stop. Location is requested on every start while temperature, humidity or
     * pressure lacks a sensor; light is not part of that check.
     */
    override fun onStart() {
        registerReceiver(
            broadcastReceiverDateChanged,
            IntentFilter(Intent.ACTION_DATE_CHANGED)
        )
        super.onStart()
        if(!hasTemperatureSensor || ! hasHumiditySensor || !hasPressureSensor){
            initLocation()
        }
    }
    override fun onStop() {
        unregisterReceiver(broadcastReceiverDateChanged)
        super.onStop()
    }
    /**
     * Listeners are attached only while the screen is resumed. SENSOR_DELAY_UI sets the requested
     * rate, and onSensorChanged thins the events further.
     */
    override fun onResume() {
        super.onResume()
        if(hasTemperatureSensor){
            sensorManager?.registerListener(this,sensorTemperature,SensorManager.SENSOR_DELAY_UI)
        }
        if(hasPressureSensor){
            sensorManager?.registerListener(this,sensorPressure,SensorManager.SENSOR_DELAY_UI)
        }
        if(hasHumiditySensor){
            sensorManager?.registerListener(this,sensorHumidity,SensorManager.SENSOR_DELAY_UI)
        }
        if(hasLightSensor){
            sensorManager?.registerListener(this,sensorLight,SensorManager.SENSOR_DELAY_UI)
        }
    }
    override fun onPause() {
        super.onPause()
        // A single call removes this listener from every sensor it was registered on.
        sensorManager?.unregisterListener(this)
    }
    /**
     * The chosen list position is stored directly as the unit index that handlePressure reads, so
     * the entries of R.array.pressure_unit must be ordered like indices 0 to 3. The redraw uses
     * the stored pressure, so before any reading the 0.0 default is drawn in place of "--".
     */
    private fun changePressureUnit(){
        val index = ThermometerAppData.getSharedInt(this,"pressureUnit",
            0)
        MaterialDialog(this).title(R.string.pressure_unit_text)
            .listItemsSingleChoice(R.array.pressure_unit,initialSelection = index){ _, ind, _ ->
                ThermometerAppData.setSharedInt(this,"pressureUnit",ind)
                handlePressure(pressure.toFloat(),false)
            }
            .positiveButton(R.string.choose_text)
            .show()
    }
    /**
     * Works like the pressure dialog, with R.array.temperature_unit ordered like indices 0 to 2 of
     * handleTemperature.
     */
    private fun changeTemperatureUnit(){
        val index = ThermometerAppData.getSharedInt(this,"temperatureUnit",
            0)
        MaterialDialog(this).title(R.string.temperature_unit_text)
            .listItemsSingleChoice(R.array.temperature_unit,initialSelection = index){ _, ind, _ ->
                ThermometerAppData.setSharedInt(this,"temperatureUnit",ind)
                handleTemperature(temperature.toFloat(),false)
            }
            .positiveButton(R.string.choose_text)
            .show()
    }
    /**
     * Uses each child's position in a radio group as the unit index in both directions: the stored
     * index picks the child to check, and on confirm the checked button's position is saved. The
     * groups therefore have to hold only RadioButtons, ordered like the unit indices.
     */
    private fun showUnitChangeDialog(){
        val temperatureIndex = ThermometerAppData.getSharedInt(this,"temperatureUnit",
            0)
        val pressureIndex = ThermometerAppData.getSharedInt(this,"pressureUnit",
            0)
        val dialog = MaterialDialog(this).customView(R.layout.thermometer_unit_change_dialog,
            scrollable = true, horizontalPadding = true)
            .positiveButton(R.string.choose_text)
        val temperatureUnitRadioGroup = dialog.findViewById<RadioGroup>(R.id.radioGroupTemperatureUnit)
        (temperatureUnitRadioGroup.getChildAt(temperatureIndex) as RadioButton).isChecked = true
        val pressureUnitRadioGroup = dialog.findViewById<RadioGroup>(R.id.radioGroupPressureUnit)
        (pressureUnitRadioGroup.getChildAt(pressureIndex) as RadioButton).isChecked = true
        // Both units are saved and both fields redrawn on confirm, even when only one choice
        // changed.
        dialog.positiveButton{
            val temperatureIndex = temperatureUnitRadioGroup.indexOfChild(temperatureUnitRadioGroup.findViewById(temperatureUnitRadioGroup.checkedRadioButtonId))
            ThermometerAppData.setSharedInt(this,"temperatureUnit",temperatureIndex)
            handleTemperature(temperature.toFloat(),false)
            val pressureIndex = pressureUnitRadioGroup.indexOfChild(pressureUnitRadioGroup.findViewById(pressureUnitRadioGroup.checkedRadioButtonId))
            ThermometerAppData.setSharedInt(this,"pressureUnit",pressureIndex)
            handlePressure(pressure.toFloat(),false)
        }
        dialog.show()
    }

    /**
     * Dispatches on view id: the pressure and temperature containers open their single-unit lists,
     * and the settings icon opens the combined dialog.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.relativeLayoutPressureContainer->{
                changePressureUnit()
            }
            R.id.relativeLayoutTemperatureContainer->{
                changeTemperatureUnit()
            }
            R.id.imageViewSettings -> {
                showUnitChangeDialog()
            }
        }
    }
}
