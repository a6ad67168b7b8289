/*
 * Attaches a SlidingMenu to a bare AppCompatActivity and checks its items. They start the
 * more-apps screen, the store page and the privacy policy, call the no-ads listener and follow the
 * stored no-ads flag. Each test must call open() first, because it sets the activity field that
 * click() and the intent checks use. The no-ads listener only counts its clicks in noAdsClicks.
 */
package com.welnotec.smarttools.slidingmenu

import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdView
import com.welnotec.customslidingmenu.PrivacyPolicyScreen
import com.welnotec.moreapps.MoreAppsScreen
import com.welnotec.smarttools.R
import com.welnotec.smarttools.preferences.AppSharedPreferences
import com.welnotec.smarttools.util.BANNER_AD_UNIT_ID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SlidingMenuTest {
    private lateinit var activity: AppCompatActivity
    private var noAdsClicks = 0

    private fun open(): SlidingMenu {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity))
        return SlidingMenu(activity, true, true, true, View.OnClickListener { noAdsClicks++ })
    }

    private fun click(id: Int) = activity.findViewById<View>(id)!!.performClick()

    @Test
    fun menuOpensAndItsItemsOpenMoreAppsRateUsAndNoAds() {
        val menu = open()
        menu.toggle()
        // toggle starts opening; moving the clock on a second lets the menu finish before
        // isMenuOpened is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(menu.slidingMenu.isMenuOpened)

        click(R.id.textViewMoreApps)
        val moreApps = shadowOf(activity).nextStartedActivity
        assertEquals(MoreAppsScreen::class.java.name, moreApps.component!!.className)
        // The banner ad unit id is passed to the more-apps screen while no-ads is not stored.
        assertEquals(BANNER_AD_UNIT_ID, moreApps.getStringExtra("bannerAdUnitID"))

        click(R.id.textViewRateUs)
        assertEquals(Uri.parse("market://details?id=com.welnotec.smarttools"), shadowOf(activity).nextStartedActivity.data)

        click(R.id.textViewNoAds)
        assertEquals(1, noAdsClicks)

        // With false the menu reads closed at once, with no looper idling.
        menu.slidingMenu.closeMenu(false)
        assertFalse(menu.slidingMenu.isMenuOpened)
    }

    @Test
    fun privacyPolicyShowsThePageWithABannerAndTheBackIconClosesIt() {
        open()
        click(R.id.textViewPrivacyPolicy)
        val intent = shadowOf(activity).nextStartedActivity
        // The started intent is replayed into a real PrivacyPolicyScreen to check what that screen
        // shows.
        val screen = Robolectric.buildActivity(PrivacyPolicyScreen::class.java, intent).setup().get()

        val url = shadowOf(screen.findViewById<WebView>(R.id.webView)!!).lastLoadedUrl
        assertEquals("file:///android_asset/privacy_policy.html", url)
        // The page is a bundled asset loaded by file URL; the asset itself is read to confirm its
        // heading.
        assertTrue(screen.assets.open("privacy_policy.html").reader().readText().contains("<h2>Privacy Policy</h2>"))
        assertEquals("Privacy Policy", screen.findViewById<TextView>(R.id.textViewLeft)!!.text)
        assertTrue(screen.findViewById<LinearLayout>(R.id.linearLayoutAdContainer)!!.getChildAt(0) is AdView)

        screen.findViewById<View>(R.id.imageViewLeft)!!.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun withNoAdsStoredTheNoAdsItemIsHiddenAndTheScreensGetNoBanner() {
        // The flag is stored before open(), so the menu sees it when it is built.
        AppSharedPreferences.setSharedBoolean(RuntimeEnvironment.getApplication(), "noAdPurchased", true)
        open()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.textViewNoAds)!!.visibility)

        click(R.id.textViewMoreApps)
        val intent = shadowOf(activity).nextStartedActivity
        assertNull(intent.getStringExtra("bannerAdUnitID"))
        val screen = Robolectric.buildActivity(MoreAppsScreen::class.java, intent).setup().get()
        // Without the extra, MoreAppsScreen adds nothing to its ad container.
        assertEquals(0, screen.findViewById<LinearLayout>(R.id.linearLayoutAdContainer)!!.childCount)
    }
}
