/*
 * Runs the app's home screen on a fixed 360×640 dp screen. It checks the tool grid, the
 * interstitial before a tool opens, the no-ads purchase flows through BillingClient, the banner
 * slot, the sliding menu with Back and the permission asked at start. Most tests start the
 * activity and then move the main looper on by two seconds so delayed work has run.
 * BillingClient's testing hooks mark a product owned, and the reset after every test keeps that
 * mark out of the next test.
 */
package com.welnotec.smarttools.screen

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.google.android.gms.ads.AdView
import com.welnotec.smarttools.R
import com.welnotec.smarttools.preferences.AppSharedPreferences
import com.welnotec.smarttools.ruler.screen.RulerHomeScreen
import com.welnotec.smarttools.slidingmenu.MenuDrawerLayout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class AppHomeScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = BillingClient.resetForTesting()

    /**
     * idleFor moves the paused main-looper clock forward two seconds, running tasks posted with
     * delays up to then, not only those due now.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun start(): AppHomeScreen = Robolectric.buildActivity(AppHomeScreen::class.java).setup().get().also { idle() }

    /**
     * Throws if that position has no view holder, so tiles are read only after start() has idled
     * and the list has laid out.
     */
    private fun tile(activity: AppHomeScreen, position: Int): View =
        activity.findViewById<RecyclerView>(R.id.recyclerViewApps).findViewHolderForAdapterPosition(position)!!.itemView

    // The drawer slides as it is drawn: draw the screen while the clock moves on.
    private fun settle(activity: AppHomeScreen) = repeat(3) {
        idle()
        // A 1×1 bitmap is enough because only the draw pass matters here, not its pixels.
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    }

    private fun noAdsStored() = AppSharedPreferences.getSharedBooleanDefaultFalse(app, "noAdPurchased")

    private fun bannerShown(activity: AppHomeScreen) =
        activity.findViewById<FrameLayout>(R.id.frameLayoutAdContainer).let { it.childCount == 1 && it.getChildAt(0) is AdView }

    @Test
    fun showsTheSixToolsAndATapOpensRulerAfterTheInterstitial() {
        val activity = start()
        val names = (0 until 6).map { tile(activity, it).findViewById<TextView>(R.id.textViewAppName).text.toString() }
        assertEquals(listOf("Magnifier", "Thermometer", "Mirror", "Torch", "Ruler", "Front Flash"), names)
        assertNotNull(activity.interstitialAd)

        // Position 4 is the fifth tile, Ruler; tapping it clears the loaded interstitial to null
        // and starts RulerHomeScreen.
        tile(activity, 4).performClick()
        assertNull(activity.interstitialAd)
        assertEquals(RulerHomeScreen::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun unpaidPurchaseEndsWithNothingStoredAndTheBannerShown() {
        val activity = start()
        // No product is marked owned here, so the purchase ends with nothing stored, the activity
        // still running, and the banner and no-ads icon still shown.
        activity.findViewById<View>(R.id.imageViewNoAds).performClick()
        idle()
        assertFalse(noAdsStored())
        assertFalse(activity.isFinishing)
        assertTrue(bannerShown(activity))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.imageViewNoAds).visibility)
    }

    @Test
    fun anOwnedPurchaseIsFoundAtStartAndHidesTheNoAdsControls() {
        // Marked before start, so the owned product is found while the screen starts up.
        BillingClient.markOwnedForTesting("smart.tools.no.ads")
        val activity = start()
        assertTrue(noAdsStored())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.imageViewNoAds).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.textViewNoAds).visibility)
    }

    @Test
    fun aCompletedPurchaseIsStoredAndTheScreenComesBackWithoutAds() {
        val controller = Robolectric.buildActivity(AppHomeScreen::class.java).setup()
        idle()
        // Marked only after the screen is up and idle, so the owned state is reached through the
        // no-ads click.
        BillingClient.markOwnedForTesting("smart.tools.no.ads")
        controller.get().findViewById<View>(R.id.imageViewNoAds).performClick()
        idle()
        assertTrue(noAdsStored())
        val recreated = controller.get()
        idle()
        // After the purchase and idling, the activity the controller holds has an empty ad
        // container.
        assertEquals(0, recreated.findViewById<FrameLayout>(R.id.frameLayoutAdContainer).childCount)
    }

    @Test
    fun theMenuIconOpensTheMenuAndBackClosesItBeforeLeaving() {
        val activity = start()
        val menu = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as MenuDrawerLayout
        activity.findViewById<View>(R.id.imageViewSlidingMenu).performClick()
        settle(activity)
        assertTrue(menu.isMenuOpened)
        // The first Back only closes the open menu; the second, with the menu closed, finishes the
        // activity.
        activity.onBackPressed()
        settle(activity)
        assertFalse(menu.isMenuOpened)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun locationIsAskedOnlyWhenCameraIsGranted() {
        // Each start() builds a new activity: with no camera grant nothing is asked, and once
        // camera is granted the new one asks for fine location alone.
        assertNull(shadowOf(start()).lastRequestedPermission)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), shadowOf(start()).lastRequestedPermission.requestedPermissions)
    }
}
