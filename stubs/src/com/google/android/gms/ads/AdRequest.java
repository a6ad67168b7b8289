/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that cannot run here): only the members that
 * this app calls. A banner that is asked to load shows a plain placeholder and reports loaded; an
 * interstitial loads, and reports dismissed when shown. Not the real SDK.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
