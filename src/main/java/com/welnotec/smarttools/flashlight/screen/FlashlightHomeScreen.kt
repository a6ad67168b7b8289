/*
 * Runs a flashlight screen that drives the torch, shows a compass heading and the battery level,
 * and plays a tick while a page selector scrolls. onCreate builds the compass sensor, the page
 * selector with its sound and the battery display, then asks for the camera permission; only a
 * grant leads to initFlash, which wires the power button and may switch the torch on at once. The
 * torch runs as a chain: blinkFlash posts blink on the shared handler, and blink hands blinkFlash
 * the opposite phase to post again. Every step checks isFlashON, and clearing the handler stops
 * the chain and any pending off. The selected page index in seekBarValue sets the delay between
 * steps.
 */
package com.welnotec.smarttools.flashlight.screen

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.eftimoff.viewpagertransformers.AccordionTransformer
import com.welnotec.smarttools.R
import com.welnotec.smarttools.flashlight.adapter.ViewPagerBlinkRotatorAdapter
import com.welnotec.smarttools.preferences.AppSharedPreferences as FlashlightAppData
import com.welnotec.smarttools.flashlight.util.FlashlightUtility
import com.welnotec.smarttools.preferences.AppSharedPreferences
import com.welnotec.smarttools.util.doTask
import com.welnotec.smarttools.util.handlePermission
import com.welnotec.smarttools.util.startLoadAd

import kotlinx.android.synthetic.main.flashlight_home_screen.*

@Suppress("DEPRECATION")
class FlashlightHomeScreen : AppCompatActivity(), View.OnClickListener, SensorEventListener {
    // Legacy camera and its cached parameters, set only below Android M; on newer versions the
    // torch goes through FlashlightUtility, and these stay null.
    var parameters: Camera.Parameters? = null
    var camera: Camera? = null
    // Last rotation target of the compass image, which is the negated azimuth, so each animation
    // starts where the previous one ended.
    private var currentDegree = 0f
    private var sensorManager: SensorManager? = null
    // Index of the selected page; 0 means a steady light, and any other value is turned into a
    // step delay by FlashlightUtility.getSleepDuration.
    private var seekBarValue = 0
    private var soundPool: SoundPool? = null
    // Id of the loaded tick sample; play falls back to 0 if it is null.
    private var soundID: Int? = 0
    // The page nearest to the scroll position when the last tick was due.
    private var tickedPage = 0
    // Shared by the blink chain and the delayed off, so removeCallbacksAndMessages(null) cancels
    // both at once; the handler is created with the activity and bound to its looper.
    private val handler = Handler()
    // Gates the blink chain: blinkFlash and blink do nothing once this is false, so a step already
    // queued ends the chain harmlessly.
    private var isFlashON = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.flashlight_home_screen)
        initCompass()
        initSeekBar()
        // Without a flash unit there is no permission request, so initFlash never runs and the
        // power button gets no click listener.
        if (FlashlightUtility.isFlashSupported(this)) {
            checkPermission()
        } else {
            Toast.makeText(this, R.string.torch_not_supported, Toast.LENGTH_LONG)
                .show()
        }
        setOtherListeners()
        // The current level is read once here, and the receiver registered next keeps it updated
        // until onDestroy unregisters it.
        initBatteryLevel()
        registerReceiver(
            batteryChangedReceiver,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        // Ads load unless the "noAdPurchased" preference is true; a missing key counts as false.
        if (!AppSharedPreferences.getSharedBooleanDefaultFalse(this, "noAdPurchased")) loadAd()
    }

    private fun initBatteryLevel() {
        val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering with a null receiver just
        // returns the last battery intent without subscribing; it may be null if none was sent
        // yet.
        val batteryIntent = registerReceiver(null, intentFilter)
        if (batteryIntent != null) setBatteryLevelText(getBatteryLevel(batteryIntent))
    }

    private fun setOtherListeners() {
        setSoundIcon()
        // Bulb and sound buttons are wired whether or not the torch works; the power button is
        // wired only in setListeners after permission is granted.
        imageViewBulbIcon?.setOnClickListener(this)
        imageViewSound?.setOnClickListener(this)
    }

    private fun setSoundIcon() {

        // The sound preference defaults to on, so the "on" icon shows before the user ever toggles
        // it.
        if (FlashlightAppData.getSharedBooleanDefaultTrue(
                this,
                "flashLightsoundOn"
            )

        ) {
            imageViewSound?.setImageResource(R.drawable.flashlight_sound_on_icon_selector)
        } else {
            imageViewSound?.setImageResource(R.drawable.flashlight_sound_off_icon_selector)
        }

    }

    //region BatteryLevel

    private fun setBatteryLevelText(batteryLevel: Int) {
        // Picks one of three icons by percent: 0 to 32, 33 to 65 and 66 or more; for a negative
        // value no branch matches and the previous icon stays.
        val battery = "$batteryLevel%"

        textViewBatteryStatus?.text = battery

        if (batteryLevel in 0..32) {
            // Create a drawable object
            var drawable = ContextCompat.getDrawable(
                this,
                R.drawable.flashlight_battery_level_one
            )

            // Resize the source drawable
            drawable = FlashlightUtility.resizeDrawable(this, drawable)

            // Set the drawable for start compound with resized size drawable
            textViewBatteryStatus?.setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                null,
                null,
                null
            )
        } else if (batteryLevel in 33..65) {
            // Create a drawable object
            var drawable = ContextCompat.getDrawable(
                this,
                R.drawable.flashlight_battery_level_two
            )

            // Resize the source drawable
            drawable = FlashlightUtility.resizeDrawable(this, drawable)

            // Set the drawable for start compound with resized size drawable
            textViewBatteryStatus?.setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                null,
                null,
                null
            )
        } else if (batteryLevel >= 66) {
            // Create a drawable object
            var drawable = ContextCompat.getDrawable(
                this,
                R.drawable.flashlight_battery_level_three
            )

            // Resize the source drawable
            drawable = FlashlightUtility.resizeDrawable(this, drawable)

            // Set the drawable for start compound with resized size drawable
            textViewBatteryStatus?.setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                null,
                null,
                null
            )
        }
    }

    private val batteryChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val batteryLevel = getBatteryLevel(intent)
            setBatteryLevelText(batteryLevel)
        }
    }

    // Converts the raw level to a percent, for example level 45 with scale 100 gives 45, and level
    // 1 with scale 2 gives 50.
    private fun getBatteryLevel(batteryIntent: Intent): Int {
        val level: Int = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale: Int = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

        // Fall back to 50 when level or scale is missing
        return if (level == -1 || scale == -1) {
            // A missing extra reads as -1, and either one being missing yields 50, so the display
            // never shows a negative or divided-by-missing value.
            50
        } else (level.toFloat() / scale.toFloat() * 100.0f).toInt()
    }

    //endregion

    private fun loadAd() {
        startLoadAd(frameLayoutAdContainer)
    }

    private fun initSeekBar() {

        // Starts at "0" to match the initial seekBarValue before any page is selected.
        textViewBlinkRotatorValue?.text = "0"

        val pagerAdapter = ViewPagerBlinkRotatorAdapter(this)
        viewPagerBlinkRotatorCenter?.adapter = pagerAdapter
        viewPagerBlinkRotatorCenter?.setPageTransformer(true, AccordionTransformer())

        // From API 21 the pool is built with audio attributes mapped to the music stream; older
        // versions use the deprecated constructor with the same stream and two simultaneous
        // streams.
        if (Build.VERSION.SDK_INT >= 21) {
            val audioAttributes = AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build()
            soundPool = SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(audioAttributes)
                .build()
        } else {
            soundPool = SoundPool(2, AudioManager.STREAM_MUSIC, 0)
        }

        // The sample loads asynchronously; a tick requested before loading ends may not sound.
        soundID = soundPool?.load(this, R.raw.adjustment_move, 1)

        viewPagerBlinkRotatorCenter?.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Read on every scroll callback, so toggling the sound button takes effect on the
                // next tick without re-registering anything.
                val isSoundEnable = FlashlightAppData.getSharedBooleanDefaultTrue(
                    this@FlashlightHomeScreen,
                    "flashLightsoundOn"
                )
                // Rounds the fractional scroll position, for example position 2 with offset 0.6
                // gives 3, so the value changes exactly when the scroll crosses halfway.
                val nearestPage = Math.round(position + positionOffset)

                if (position == viewPagerBlinkRotatorCenter?.currentItem) {
                    // Both branches play the tick once each time the scroll passes halfway to
                    // another page. The sound setting is read from preferences on every scroll
                    // callback.
                    if (nearestPage != tickedPage && isSoundEnable) {
                        val audioManager =
                            getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        val actualVolume =
                            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                                .toFloat()
                        val maxVolume =
                            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                                .toFloat()
                        // Scales the tick to the music stream's current volume, for example 7 of
                        // 15 plays at about 0.47, and 0 plays it silent.
                        val volume = actualVolume / maxVolume
                        soundPool?.play(soundID ?: 0, volume, volume, 1, 0, 1f)
                    }
                } else {
                    if (nearestPage != tickedPage && isSoundEnable) {
                        val audioManager =
                            getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        val actualVolume =
                            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                                .toFloat()
                        val maxVolume =
                            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                                .toFloat()
                        val volume = actualVolume / maxVolume
                        soundPool?.play(soundID ?: 0, volume, volume, 1, 0, 1f)
                    }
                }
                // Updated whether or not sound is enabled, so turning sound on mid-scroll does not
                // produce a late tick for a crossing already passed.
                tickedPage = nearestPage
            }

            override fun onPageSelected(position: Int) {
                // The selected index is both shown and stored; a running blink chain reads it on
                // its next step, so the rate changes without restarting the torch.
                textViewBlinkRotatorValue?.text = position.toString()
                seekBarValue = position
            }
        })

    }

    private fun initCompass() {
        sensorManager =
            getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    //region TORCH METHOD
    private fun initFlash() {

        // Opening the camera can throw; the error is only printed, the fields stay null and the
        // later safe calls on camera and parameters do nothing.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                camera = Camera.open()
                parameters = camera?.parameters
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        setListeners()
        val isTurnOn =
            FlashlightAppData.getSharedBooleanDefaultTrue(this, "flashLightAutoTurnOn")

        // Auto-on reuses the power button's click path, so the torch starts exactly as if the user
        // tapped it; the preference defaults to true.
        if (isTurnOn) onClick(imageViewFlashPower)

    }

    private fun setListeners() {

        imageViewFlashPower?.setOnClickListener(this)

        // The checkbox mirrors the auto-start preference, and every change is written back
        // immediately.
        this@FlashlightHomeScreen.checkBoxAutoStartEnabled.isChecked =
            FlashlightAppData.getSharedBooleanDefaultTrue(
                this@FlashlightHomeScreen,
                "flashLightAutoTurnOn"
            )

        this@FlashlightHomeScreen.checkBoxAutoStartEnabled.setOnCheckedChangeListener { _, isChecked ->
            FlashlightAppData.setSharedBoolean(
                this@FlashlightHomeScreen,
                "flashLightAutoTurnOn",
                isChecked
            )
        }
    }

    private fun checkPermission() {
        handlePermission(
            arrayOf(Manifest.permission.CAMERA)
        ) {
            // The callback's flag decides the outcome; true wires the torch through initFlash, and
            // false only shows a message, so the power button stays unwired.
            if (it) {
                initFlash()
            } else {
                Toast.makeText(this, R.string.permission_denied_text, Toast.LENGTH_SHORT).show()
            }


        }
    }

    private fun turnOffFlash() {

        // State and icon change at once, while the hardware off is delayed; meanwhile isFlashON
        // being false already stops any blink step that was queued.
        isFlashON = false
        imageViewFlashPower?.setImageResource(R.drawable.flashlight_flash_off_icon_selector)
        // This off is posted after the callbacks are cleared, so only a turn-on within 50 ms or
        // onDestroy removes it.
        handler.postDelayed({
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FlashlightUtility.flashLightOff(this)
                } else {
                    parameters?.flashMode = Camera.Parameters.FLASH_MODE_OFF
                    camera?.parameters = parameters
                    camera?.stopPreview()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 50)

    }

    // Schedules one step after the given delay in milliseconds; with a delay of 0 the step is
    // still posted rather than run inline.
    private fun blinkFlash(
        isBlink: Boolean,
        seekBarValue: Long
    ) {
        if (isFlashON) handler.postDelayed({ blink(isBlink, seekBarValue) }, seekBarValue)
    }

    private fun blink(
        isBlink: Boolean,
        seekBarValue: Long
    ) {
        // Re-checked here because the flash may have been turned off while this step waited on the
        // handler.
        if (isFlashON) {
            // The first lambda switches the hardware and returns true; the second passes the
            // opposite phase and a delay recomputed from the current page to blinkFlash, which
            // keeps the chain going.
            doTask({
                try {
                    // True means an off phase. With a delay of 0 the off is skipped, so with page
                    // 0 the torch is switched on once and stays lit while the chain keeps posting
                    // steps with no delay.
                    if (isBlink) {
                        // Below Android M the off phase sets the legacy flash mode to off and
                        // stops the preview; from M on it goes through FlashlightUtility.
                        if (seekBarValue != 0L) if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) FlashlightUtility.flashLightOff(
                            this
                        )
                        else {
                            parameters?.flashMode = Camera.Parameters.FLASH_MODE_OFF
                            camera?.parameters = parameters
                            camera?.stopPreview()
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) FlashlightUtility.flashLightOn(
                        this
                    )
                    else {
                        parameters?.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                        camera?.parameters = parameters
                        camera?.startPreview()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                true
            }, {
                // Reads the activity's seekBarValue field, not the parameter, so a page change
                // made during blinking sets the next delay.
                blinkFlash(
                    !isBlink,
                    if (this@FlashlightHomeScreen.seekBarValue == 0) 0 else FlashlightUtility.getSleepDuration(
                        this@FlashlightHomeScreen.seekBarValue
                    )
                )
            })

        }
    }
    //endregion

    override fun onClick(view: View) {

        when (view.id) {

            R.id.imageViewFlashPower -> {

                if (isFlashON) {
                    // Cancels queued blink steps before turnOffFlash posts its delayed off, so the
                    // off is not cleared along with them.
                    handler.removeCallbacksAndMessages(null)
                    turnOffFlash()
                } else {
                    // A delayed off still pending from a quick off is dropped, so it cannot end
                    // this new session.
                    handler.removeCallbacksAndMessages(null)
                    imageViewFlashPower?.setImageResource(R.drawable.flashlight_flash_on_icon_selector)
                    isFlashON = true

                    // The chain starts in the off phase, so with a nonzero delay the torch stays
                    // dark for one delay and then alternates on and off.
                    blinkFlash(
                        true,
                        if (seekBarValue == 0) 0 else FlashlightUtility.getSleepDuration(
                            seekBarValue
                        )
                    )
                }

            }

            R.id.imageViewBulbIcon -> {
                openBulbScreen()
            }

            // Flips the stored flag, which defaults to on, and refreshes the icon; the scroll
            // listener reads the new value on its next callback.
            R.id.imageViewSound -> {
                val isSoundEnable = FlashlightAppData.getSharedBooleanDefaultTrue(
                    this,
                    "flashLightsoundOn"
                )
                FlashlightAppData.setSharedBoolean(
                    this,
                    "flashLightsoundOn",
                    !isSoundEnable
                )
                setSoundIcon()
            }

        }
    }

    private fun openBulbScreen() {
        startActivity(Intent(this@FlashlightHomeScreen, BulbScreen::class.java))
    }


    //region Compass Methods
    override fun onResume() {
        super.onResume()
        // The orientation sensor is registered only while the activity is resumed at game rate,
        // and onPause removes it, so no readings arrive in the background.
        sensorManager?.registerListener(
            this,
            sensorManager?.getDefaultSensor(Sensor.TYPE_ORIENTATION),
            SensorManager.SENSOR_DELAY_GAME
        )
    }

    override fun onPause() {
        super.onPause()
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(sensorEvent: SensorEvent) {
        if (sensorEvent.sensor.type == Sensor.TYPE_ORIENTATION) {
            // values[0] is the azimuth in degrees; the image rotates by its negative, so north on
            // the dial keeps pointing north as the device turns.
            val degree = sensorEvent.values[0]
            val newDegree = -degree
            val anim = RotateAnimation(
                currentDegree, newDegree, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f
            )
            // A short animation with fillAfter keeps the image at the end angle until the next
            // reading, and the next one starts from currentDegree.
            anim.duration = 110
            anim.fillAfter = true
            imageViewCompass?.startAnimation(anim)
            currentDegree = newDegree
            setCompassTextValue()
        }
    }

    private fun setCompassTextValue() {
        // currentDegree holds the negated azimuth, so negating it again gives the heading, shown
        // to at most two decimals.
        val compassDegree: Float = currentDegree * -1
        // Rounds to two decimals, for example 123.456 becomes round(12345.6) = 12346, shown as
        // 123.46.
        val floatNumber =
            "" + Math.round(compassDegree * 100f) / 100f
        var direction: String
        // Each label covers 45 degrees centred on its direction, for example 90 is E and 300 is
        // WN.
        when {
            compassDegree > 22.5f && compassDegree <= 67.5f -> {
                direction = floatNumber + "\u00B0 EN"
            }
            compassDegree > 67.5f && compassDegree <= 112.5f -> {
                direction = floatNumber + "\u00B0 E"
            }
            compassDegree > 112.5f && compassDegree <= 157.5f -> {
                direction = floatNumber + "\u00B0 ES"
            }
            compassDegree > 157.5f && compassDegree <= 202.5f -> {
                direction = floatNumber + "\u00B0 S"
            }
            compassDegree > 202.5f && compassDegree <= 247.5f -> {
                direction = floatNumber + "\u00B0 WS"
            }
            compassDegree > 247.5f && compassDegree <= 292.5f -> {
                direction = floatNumber + "\u00B0 W"
            }
            // Earlier branches have covered everything from 22.5 to 292.5, so this catches 22.5 or
            // less and more than 337.5, for example 10 and 350 both give N.
            compassDegree <= 292.5f || (compassDegree > 337.5f) -> {
                direction = floatNumber + "\u00B0 N"
            }
            else -> {
                // Only headings above 292.5 up to 337.5 reach this branch.
                direction = floatNumber + "\u00B0 WN"
            }
        }
        textViewCompassDegree?.text = direction
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    //endregion

    override fun onDestroy() {
        // Balances the receiver registered in onCreate.
        unregisterReceiver(batteryChangedReceiver)
        // Clearing the handler stops the blink chain after the activity is gone; a torch still on
        // is then switched off, and the legacy camera and the tick sound are released.
        handler.removeCallbacksAndMessages(null)
        if (isFlashON) turnOffFlash()
        camera?.release()
        camera = null
        soundPool?.release()
        super.onDestroy()
    }


}
