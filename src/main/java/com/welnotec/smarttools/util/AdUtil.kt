/*
 * Loads the banner and interstitial ads with the two unit ids below. startLoadAd replaces whatever
 * the container holds with a new banner and reports load or failure through the optional
 * callbacks. startLoadInterstitialAd hands a loaded ad to onLoaded with its dismiss callback
 * already attached.
 */
package com.welnotec.smarttools.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

const val BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111"
const val INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712"

/**
 * Puts a banner into the container; onAdLoaded gets the container once the banner has loaded.
 */
fun startLoadAd(activity: Activity, container: ViewGroup, onAdLoaded: ((View) -> Unit)? = null, onAdFailed: (() -> Unit)? = null) {
    val adView = AdView(activity)
    adView.setAdSize(AdSize.BANNER)
    adView.adUnitId = BANNER_AD_UNIT_ID
    adView.adListener = object : AdListener() {
        override fun onAdLoaded() {
            onAdLoaded?.invoke(container)
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            onAdFailed?.invoke()
        }
    }
    // Clearing the container first means a second call leaves one banner, not two.
    container.removeAllViews()
    container.addView(adView)
    adView.loadAd(AdRequest.Builder().build())
}

/**
 * The extension compiles to a static method taking Activity, ViewGroup and the two callbacks,
 * which is the same JVM signature as startLoadAd above, so it needs another JVM name.
 */
@JvmName("startActivityLoadAd")
fun Activity.startLoadAd(container: ViewGroup, onAdLoaded: ((View) -> Unit)? = null, onAdFailed: (() -> Unit)? = null) =
    startLoadAd(this, container, onAdLoaded, onAdFailed)

/**
 * Loads an interstitial ad; onDismissed runs when a shown ad is closed.
 */
fun startLoadInterstitialAd(activity: Activity, onLoaded: (InterstitialAd) -> Unit, onFailed: () -> Unit, onDismissed: () -> Unit) {
    InterstitialAd.load(activity, INTERSTITIAL_AD_UNIT_ID, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            // The dismiss callback is set before onLoaded runs, so a caller that shows the ad at
            // once still gets onDismissed.
            interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    onDismissed()
                }
            }
            onLoaded(interstitialAd)
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            onFailed()
        }
    })
}
