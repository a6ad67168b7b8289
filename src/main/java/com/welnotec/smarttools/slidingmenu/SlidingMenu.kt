/*
 * Moves an activity's shown layout into a drawer with a side menu. The constructor takes the root
 * view out of the content frame, puts it and the inflated menu into a MenuDrawerLayout, and puts
 * that drawer back into the frame. Each menu item is shown or hidden by its flag. More Apps and
 * Privacy Policy open their screens through openScreen, Rate Us opens the rate screen, and No Ads
 * runs the caller's listener. visibleNoAds hides No Ads while a purchase is stored and can be
 * called again after one.
 */
package com.welnotec.smarttools.slidingmenu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welnotec.customslidingmenu.PrivacyPolicyScreen
import com.welnotec.moreapps.MoreAppsScreen
import com.welnotec.smarttools.R
import com.welnotec.smarttools.preferences.AppSharedPreferences
import com.welnotec.smarttools.util.BANNER_AD_UNIT_ID
import com.welnotec.smarttools.util.RateDialog

/**
 * Side menu of a screen: wraps the activity's content in a drawer whose menu holds More Apps,
 * Privacy Policy, Rate Us and No Ads.
 */
class SlidingMenu(
    private val activity: Activity,
    showMoreApps: Boolean,
    showPrivacyPolicy: Boolean,
    showRateUs: Boolean,
    onNoAdsClick: View.OnClickListener
) {
    val slidingMenu: MenuDrawerLayout = MenuDrawerLayout(activity)
    private val menuView: View

    init {
        // The activity must have called setContentView first, because with no child getChildAt(0)
        // gives null and adding null to the drawer throws.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val screen = content.getChildAt(0)
        // The screen is removed before it is added to the drawer because a view can have only one
        // parent.
        content.removeView(screen)
        slidingMenu.addView(screen)
        // Inflating against the drawer gives the menu the drawer's layout params, while passing
        // false leaves the adding to the next line.
        menuView = LayoutInflater.from(activity).inflate(R.layout.sliding_menu, slidingMenu, false)
        slidingMenu.addView(menuView)
        content.addView(slidingMenu)

        initItem(R.id.textViewMoreApps, showMoreApps) { openScreen(Intent(activity, MoreAppsScreen::class.java)) }
        initItem(R.id.textViewPrivacyPolicy, showPrivacyPolicy) {
            openScreen(Intent(activity, PrivacyPolicyScreen::class.java)
                .putExtra("privacyPolicyPath", "file:///android_asset/privacy_policy.html"))
        }
        initItem(R.id.textViewRateUs, showRateUs) { RateDialog.openRateScreen(activity) }
        menuView.findViewById<View>(R.id.textViewNoAds)!!.setOnClickListener(onNoAdsClick)
        visibleNoAds(!AppSharedPreferences.getSharedBooleanDefaultFalse(activity, "noAdPurchased"))
    }

    private fun initItem(id: Int, visible: Boolean, onClick: () -> Unit) {
        val item = menuView.findViewById<View>(id)!!
        item.visibility = if (visible) View.VISIBLE else View.GONE
        item.setOnClickListener { onClick() }
    }

    // The screens show a banner only when they are given an ad unit, so none is given once no-ads is bought.
    private fun openScreen(intent: Intent) {
        if (!AppSharedPreferences.getSharedBooleanDefaultFalse(activity, "noAdPurchased")) {
            intent.putExtra("bannerAdUnitID", BANNER_AD_UNIT_ID)
        }
        activity.startActivity(intent)
    }

    fun toggle() {
        if (slidingMenu.isMenuOpened) slidingMenu.closeMenu(true) else slidingMenu.openDrawer(GravityCompat.START)
    }

    fun visibleNoAds(visible: Boolean) {
        menuView.findViewById<View>(R.id.textViewNoAds)!!.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

/**
 * The drawer that holds the screen and its menu.
 */
class MenuDrawerLayout(context: Context) : DrawerLayout(context) {
    val isMenuOpened: Boolean
        get() = isDrawerOpen(GravityCompat.START)

    fun closeMenu(animated: Boolean) = closeDrawer(GravityCompat.START, animated)
}
