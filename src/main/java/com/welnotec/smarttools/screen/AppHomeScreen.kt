/*
 * Home screen activity that shows a two-column grid of tool launchers, shows ads unless a no-ads
 * purchase is recorded, and sells the no-ads in-app product. onCreate starts the billing
 * connection, then builds the menu, listeners and grid, and only then decides from the stored
 * "noAdPurchased" flag whether to load ads. The grid adapter starts with no interstitial and later
 * receives one through setInterstitialAd from the ad callbacks. Billing results rewrite the flag
 * and toggle the no-ads button and menu entry. A completed purchase recreates the activity so
 * onCreate reads the flag again.
 */
package com.welnotec.smarttools.screen

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.welnotec.smarttools.R
import com.welnotec.smarttools.adapter.AppsAdapter
import com.welnotec.smarttools.flashlight.screen.FlashlightHomeScreen
import com.welnotec.smarttools.frontflash.screen.FrontFlashHomeScreen
import com.welnotec.smarttools.magnify.screen.MagnifyHomeScreen
import com.welnotec.smarttools.mirror.screen.MirrorHomeScreen
import com.welnotec.smarttools.model.App
import com.welnotec.smarttools.preferences.AppSharedPreferences
import com.welnotec.smarttools.ruler.screen.RulerHomeScreen
import com.welnotec.smarttools.slidingmenu.SlidingMenu
import com.welnotec.smarttools.thermometer.screen.ThermometerHomeScreen
import com.welnotec.smarttools.util.RateDialog
import com.welnotec.smarttools.util.addDelay
import com.welnotec.smarttools.util.handlePermission
import com.welnotec.smarttools.util.hide
import com.welnotec.smarttools.util.show
import com.welnotec.smarttools.util.startLoadAd
import com.welnotec.smarttools.util.startLoadInterstitialAd

class AppHomeScreen : AppCompatActivity(),PurchasesUpdatedListener {
    /**
     * Created in initRecyclerView; the ad callbacks use it null-safely to hand the current
     * interstitial to the grid.
     */
    var appsAdapter: AppsAdapter? = null
    private var apps = arrayListOf<App>()
    private lateinit var billingClient: BillingClient
    private var slidingMenu: SlidingMenu? = null
    /**
     * Still null when the adapter is built, because loadAd only starts after the addDelay(1000)
     * wait. The third interstitial callback clears it back to null.
     */
    var interstitialAd: InterstitialAd? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_home_screen)
        // queryPurchasesAsync answers later, so the flag check below uses whatever value an
        // earlier session stored, not this connection's result.
        startBillingClient()
        initSlidingMenu()
        setListeners()
        initRecyclerView()
        if (!AppSharedPreferences.getSharedBooleanDefaultFalse(this,"noAdPurchased")){
           loadAd()
        }
        RateDialog.checkRateDialog(this)
        checkPermission()
    }

    private fun initSlidingMenu(){
        // The menu's no-ads entry closes the drawer with animation before the purchase flow opens.
        slidingMenu = SlidingMenu(this,true,true,true, View.OnClickListener {
            slidingMenu?.slidingMenu?.closeMenu(true)
            startNoAdsPurchase()

        })
    }

    private fun checkPermission() {
        // Location is requested only when the camera permission is already granted; without it,
        // nothing is requested here.
        if (ActivityCompat.checkSelfPermission(this@AppHomeScreen, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            handlePermission(listOf(Manifest.permission.ACCESS_FINE_LOCATION).toTypedArray())
        }
    }

    private fun loadAd(){
        addDelay(1000){
            val frameLayoutAdContainer = findViewById<FrameLayout>(R.id.frameLayoutAdContainer)
                // Both callbacks go on to load an interstitial. Only the first receives the banner
                // view and moves the grid.
                startLoadAd(this@AppHomeScreen,frameLayoutAdContainer,{ view ->

                    // Keep the app grid above the banner
                    val recyclerViewApps = findViewById<RecyclerView>(R.id.recyclerViewApps)
                    // The cast requires the grid's parent to be a RelativeLayout, otherwise it
                    // throws ClassCastException.
                    val layoutParams = recyclerViewApps.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.addRule(RelativeLayout.ABOVE, view.id )
                    recyclerViewApps.layoutParams = layoutParams

                    startLoadInterstitialAd(this@AppHomeScreen,{it ->
                        interstitialAd = it
                        // The adapter keeps its own reference, so it must be updated each time the
                        // interstitial changes.
                        appsAdapter?.setInterstitialAd(interstitialAd)
                    },{

                    },{
                        // Clearing both copies leaves the adapter with no interstitial until
                        // another load succeeds.
                        interstitialAd = null
                        appsAdapter?.setInterstitialAd(interstitialAd)
                    })
                },{
                    // This path never touches the grid layout, so the grid keeps its original
                    // rules.
                    startLoadInterstitialAd(this@AppHomeScreen,{ it ->
                        interstitialAd = it
                        appsAdapter?.setInterstitialAd(interstitialAd)
                    },{

                    },{
                        interstitialAd = null
                        appsAdapter?.setInterstitialAd(interstitialAd)
                    })

                })

        }

    }

    private fun setListeners(){
        findViewById<ImageView?>(R.id.imageViewSlidingMenu)?.setOnClickListener {
            slidingMenu?.toggle()
        }
        findViewById<ImageView?>(R.id.imageViewNoAds)?.setOnClickListener {
            startNoAdsPurchase()
        }
    }

    private fun initRecyclerView() {
        // Two columns in vertical order: the six entries from addApps fill three rows.
        findViewById<RecyclerView>(R.id.recyclerViewApps).layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        addApps()
        // Receives the apps list built just above and a null interstitial.
        appsAdapter = AppsAdapter(this@AppHomeScreen, apps,interstitialAd)
        findViewById<RecyclerView>(R.id.recyclerViewApps).adapter = appsAdapter
    }

    private fun addApps() {
        // A fresh list on each call keeps repeated calls from duplicating entries.
        apps = arrayListOf()
        apps.add(App("Magnifier", "", R.drawable.magnifier_icon, MagnifyHomeScreen::class.java))
        apps.add(App("Thermometer", "", R.drawable.thermometer_icon, ThermometerHomeScreen::class.java))
        apps.add(App("Mirror", "", R.drawable.mirror_icon, MirrorHomeScreen::class.java))
        apps.add(App("Torch", "", R.drawable.flash_light_icon, FlashlightHomeScreen::class.java))
        apps.add(App("Ruler", "", R.drawable.ruler_icon, RulerHomeScreen::class.java))
        apps.add(App("Front Flash", "", R.drawable.front_flash_icon, FrontFlashHomeScreen::class.java))
    }

    override fun onBackPressed() {
        // With the menu open, Back only closes it. A second press reaches the default handling.
        if (slidingMenu?.slidingMenu?.isMenuOpened == true){
            slidingMenu?.slidingMenu?.closeMenu(true)
        }else {
            super.onBackPressed()
        }
    }


    private fun startBillingClient(){
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        // The empty disconnect handler makes no reconnect attempt. After a disconnect isReady
        // stays false, so purchase clicks do nothing.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    checkExistingPurchase()
                }
            }
            override fun onBillingServiceDisconnected() {}
        })
    }

    private fun checkExistingPurchase() {
        // Any owned INAPP purchase sets the flag; the SKU is not checked here. An OK result with
        // an empty list clears the flag and shows the no-ads controls again.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP
        ) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                if (list.isNotEmpty()){
                    AppSharedPreferences.setSharedBoolean(this,"noAdPurchased",true)
                    findViewById<ImageView?>(R.id.imageViewNoAds)?.hide()
                    slidingMenu?.visibleNoAds(false)
                }else{
                    AppSharedPreferences.setSharedBoolean(this,"noAdPurchased",false)
                    findViewById<ImageView?>(R.id.imageViewNoAds)?.show()
                    slidingMenu?.visibleNoAds(true)

                }

            }
        }
    }

    private fun startNoAdsPurchase() {
        // When the client is not ready, the call returns without any feedback.
        if (billingClient.isReady) {
            val skuList = ArrayList<String>()
            skuList.add("smart.tools.no.ads")
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)

            billingClient.querySkuDetailsAsync(
                params.build()
            ) { billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (skuDetails in skuDetailsList) {
                        val sku: String = skuDetails.getSku()
                        // Only an entry whose SKU matches the queried id starts a billing flow.
                        if (sku == "smart.tools.no.ads") {
                            val flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build()
                            billingClient.launchBillingFlow(this, flowParams)
                        }
                    }
                }
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // The second condition also guarantees the list is non-null before it is read.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases.isNullOrEmpty().not()) {
            // Only the first purchase is inspected. With [other, no-ads], the no-ads item is not
            // seen and nothing happens.
            val purchase = purchases?.firstOrNull()
            val isNoAdsPurchase = purchase?.skus?.any { sku ->
                sku.equals("smart.tools.no.ads", ignoreCase = true)
            } == true
            // Pending purchases are ignored here and do not set the flag.
            if (isNoAdsPurchase && purchase != null && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                // Acknowledgement runs only once per purchase, and its result is discarded. The
                // flag below is set even if acknowledgement fails.
                if (purchase.isAcknowledged.not()) {
                    val builder =
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                    billingClient.acknowledgePurchase(builder.build()) {

                    }
                }
                AppSharedPreferences.setSharedBoolean(this,"noAdPurchased",true)
                // onCreate runs again, reads the flag as true and skips loadAd.
                recreate()
            }
        }
    }
}
