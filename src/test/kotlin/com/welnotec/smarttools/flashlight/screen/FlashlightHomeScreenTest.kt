/*
 * Robolectric tests of the flashlight screen, its bulb screen and the blink delay table. The start
 * helper stores the auto turn-on flag, sets the flash feature, grants the camera, adds a fake
 * camera "0" and an orientation sensor, then builds the screen. Tests click views, send battery
 * broadcasts or sensor events, and read back torch mode, icons, text and stored preferences. Torch
 * changes are polled because they arrive through posted and delayed work.
 */
package com.welnotec.smarttools.flashlight.screen

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraManager
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.welnotec.smarttools.R
import com.welnotec.smarttools.flashlight.util.FlashlightUtility
import com.welnotec.smarttools.preferences.AppSharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FlashlightHomeScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cameras = shadowOf(app.getSystemService(CameraManager::class.java))
    private val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
    /**
     * One orientation sensor instance; heading() tags its events with it, so it must be the one
     * that start() registers.
     */
    private val compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)

    // Auto turn-on is off unless asked (null: the stored default), so no test leaves a blink chain running.
    private fun start(flash: Boolean = true, autoOn: Boolean? = false): FlashlightHomeScreen {
        // Null leaves the stored value untouched. The auto-on test expects the torch to light with
        // nothing stored, so that default is on.
        if (autoOn != null) AppSharedPreferences.setSharedBoolean(app, "flashLightAutoTurnOn", autoOn)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Without flash no camera is added, so the screen has no torch to drive.
        if (flash) cameras.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        sensors.addSensor(compass)
        // setup() drives the activity through create, start, resume and visible, so the screen
        // acts as if it were shown.
        return Robolectric.buildActivity(FlashlightHomeScreen::class.java).setup().get()
    }

    /**
     * Polls up to 100 times over roughly a second of wall time. Each step advances the main looper
     * by 60 ms of fake time so blink and delayed torch tasks run. If reading the torch mode
     * throws, that counts as off.
     */
    private fun torchBecomes(on: Boolean): Boolean {
        repeat(100) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
            if (runCatching { cameras.getTorchMode("0") }.getOrDefault(false) == on) return true
        }
        return false
    }

    /**
     * Compares the resource id the drawable was inflated from, not its pixels.
     */
    private fun iconOf(view: ImageView) = shadowOf(view.drawable).createdFromResId
    private fun <T : View> FlashlightHomeScreen.view(id: Int): T = findViewById<T>(id)!!

    @Test
    fun powerButtonTurnsTheTorchOnAndOff() {
        val screen = start()
        val power = screen.view<ImageView>(R.id.imageViewFlashPower)
        power.performClick()
        assertTrue(torchBecomes(true))
        assertEquals(R.drawable.flashlight_flash_on_icon_selector, iconOf(power))
        power.performClick()
        assertTrue(torchBecomes(false))
        assertEquals(R.drawable.flashlight_flash_off_icon_selector, iconOf(power))
    }

    @Test
    fun leavingTheScreenTurnsTheTorchOff() {
        // Called only for its setup of flag, feature, camera and sensor; the screen it builds is
        // not used.
        start()
        // The controller is kept so that this screen's lifecycle can be driven down to destroy.
        val screen = Robolectric.buildActivity(FlashlightHomeScreen::class.java).setup()
        screen.get().view<ImageView>(R.id.imageViewFlashPower).performClick()
        assertTrue(torchBecomes(true))
        // Pausing, stopping and destroying the screen must turn the torch off.
        screen.pause().stop().destroy()
        assertTrue(torchBecomes(false))
    }

    @Test
    fun autoTurnOnLightsTheTorchAtStartAndTheCheckboxIsRemembered() {
        // The torch lights with no click, and the checkbox shows the stored on state.
        val screen = start(autoOn = null)
        assertTrue(torchBecomes(true))
        val checkBox = screen.view<CheckBox>(R.id.checkBoxAutoStartEnabled)
        assertTrue(checkBox.isChecked)
        checkBox.performClick()
        // The click writes false to the preferences at once.
        assertFalse(AppSharedPreferences.getSharedBooleanDefaultTrue(app, "flashLightAutoTurnOn"))
        screen.view<ImageView>(R.id.imageViewFlashPower).performClick()
        assertTrue(torchBecomes(false))
        // A fresh screen reads the stored false: the box is unchecked and the icon shows off, so
        // auto turn-on did not fire.
        val again = Robolectric.buildActivity(FlashlightHomeScreen::class.java).setup().get()
        assertFalse(again.view<CheckBox>(R.id.checkBoxAutoStartEnabled).isChecked)
        assertEquals(R.drawable.flashlight_flash_off_icon_selector, iconOf(again.view(R.id.imageViewFlashPower)))
    }

    @Test
    fun soundButtonFlipsTheSettingAndItsIcon() {
        val sound = start().view<ImageView>(R.id.imageViewSound)
        assertEquals(R.drawable.flashlight_sound_on_icon_selector, iconOf(sound))
        sound.performClick()
        // One click stores false and swaps the icon to the sound-off selector.
        assertFalse(AppSharedPreferences.getSharedBooleanDefaultTrue(app, "flashLightsoundOn"))
        assertEquals(R.drawable.flashlight_sound_off_icon_selector, iconOf(sound))
    }

    /**
     * Sends the given extras as a battery-changed broadcast and runs the receiver. Returns the
     * label together with the colour at the centre pixel of the label's left compound drawable.
     */
    private fun batteryShown(screen: FlashlightHomeScreen, intent: Intent): Pair<String, Int> {
        app.sendBroadcast(intent.setAction(Intent.ACTION_BATTERY_CHANGED))
        shadowOf(Looper.getMainLooper()).idle()
        val text = screen.view<TextView>(R.id.textViewBatteryStatus)
        val icon = (text.compoundDrawables[0] as BitmapDrawable).bitmap
        return text.text.toString() to icon.getPixel(icon.width / 2, icon.height / 2)
    }

    /**
     * Scale 100, so the level equals the percent shown.
     */
    private fun level(level: Int) = Intent().putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)

    @Test
    fun batteryBroadcastShowsItsLevelAndIcon() {
        assertEquals("20%" to Color.parseColor("#E53935"), batteryShown(start(), level(20)))
    }

    @Test
    fun batteryLevelBandsAndMissingExtras() {
        val screen = start()
        // Band edges: 32 keeps the lowest colour, 33 starts the middle one, and 66 shows the top
        // one.
        assertEquals("32%" to Color.parseColor("#E53935"), batteryShown(screen, level(32)))
        assertEquals("33%" to Color.parseColor("#FB8C00"), batteryShown(screen, level(33)))
        assertEquals("66%" to Color.parseColor("#43A047"), batteryShown(screen, level(66)))
        // With only one of level or scale present, the label falls back to 50%.
        assertEquals("50%", batteryShown(screen, Intent().putExtra(BatteryManager.EXTRA_LEVEL, 20)).first)
        assertEquals("50%", batteryShown(screen, Intent().putExtra(BatteryManager.EXTRA_SCALE, 100)).first)
    }

    /**
     * Value 0 of an orientation event is the azimuth in degrees. The label is read right after
     * sending, without idling.
     */
    private fun heading(screen: FlashlightHomeScreen, degree: Float): String {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(compass).setValues(floatArrayOf(degree, 0f, 0f)).build())
        return screen.view<TextView>(R.id.textViewCompassDegree).text.toString()
    }

    @Test
    fun orientationEventShowsTheHeading() {
        assertEquals("90.0\u00B0 E", heading(start(), 90f))
    }

    @Test
    fun headingLabelsAtTheirBoundaries() {
        val screen = start()
        // Upper edges are inclusive. At 22.5 the label is still N and at 22.6 it is EN; 157.5 is
        // ES and 157.6 is S; 292.5 is W and 292.6 is WN; 337.5 is still WN and 337.6 wraps to N.
        val expected = mapOf(
            0f to "0.0° N", 22.5f to "22.5° N", 22.6f to "22.6° EN", 157.5f to "157.5° ES", 157.6f to "157.6° S",
            292.5f to "292.5° W", 292.6f to "292.6° WN", 337.5f to "337.5° WN", 337.6f to "337.6° N"
        )
        // Mapping over the same keys checks all nine cases in one assertion, so a failure shows
        // every label at once.
        assertEquals(expected, expected.mapValues { heading(screen, it.key) })
    }

    @Test
    fun selectingAPagerPageShowsItsLevel() {
        val screen = start()
        // Setting the page fires the page listener; idling runs any posted label update.
        screen.view<ViewPager>(R.id.viewPagerBlinkRotatorCenter).currentItem = 7
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("7", screen.view<TextView>(R.id.textViewBlinkRotatorValue).text.toString())
    }

    @Test
    fun blinkDelaysByLevel() {
        // Levels 0 and 10 map to 0. Levels 1 to 7 step down by 100 ms from 700, level 8 gives 50
        // and level 9 gives 2.
        assertEquals(listOf(0L, 700L, 600L, 500L, 400L, 300L, 200L, 100L, 50L, 2L, 0L), (0..10).map { FlashlightUtility.getSleepDuration(it) })
    }

    @Test
    fun withoutFlashSupportTheScreenSaysSo() {
        // Without the flash feature, the screen reports it in a toast at start.
        start(flash = false)
        assertEquals(app.getString(R.string.torch_not_supported), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bulbIconOpensTheBulbScreenWherePickingAColourFillsTheScreen() {
        val screen = start()
        screen.view<ImageView>(R.id.imageViewBulbIcon).performClick()
        // The bulb screen is built from the intent the icon started, so it receives whatever the
        // home screen passed.
        val intent = shadowOf(screen).nextStartedActivity
        val bulb = Robolectric.buildActivity(BulbScreen::class.java, intent).setup().get()
        bulb.imageViewColorPicker!!.performClick()
        // The fourth item of the colour dialog is expected to be red.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3)
        assertEquals(Color.RED, (bulb.imageViewScreenColor!!.background as ColorDrawable).color)
    }

    @Test
    fun bannersLoadUnlessNoAdsIsStored() {
        // The flag is stored before each round's builds because both screens read it during setup.
        for (noAds in listOf(false, true)) {
            AppSharedPreferences.setSharedBoolean(app, "noAdPurchased", noAds)
            shadowOf(Looper.getMainLooper()).idle()
            val bulb = Robolectric.buildActivity(BulbScreen::class.java).setup().get()
            // No flash is needed here, so no camera is added; start() still stores auto turn-on as
            // false.
            val home = start(flash = false)
            // Each banner container should hold one child when ads show and none when no-ads is
            // stored.
            assertEquals(if (noAds) 0 else 1, bulb.adViewBulbScreen!!.childCount)
            assertEquals(if (noAds) 0 else 1, home.view<FrameLayout>(R.id.frameLayoutAdContainer).childCount)
        }
    }
}
