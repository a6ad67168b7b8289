/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that cannot run here): only the members that
 * this app calls. A banner that is asked to load shows a plain placeholder and reports loaded; an
 * interstitial loads, and reports dismissed when shown. Not the real SDK.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
