/* Stand-in for the Play Billing client (billing service): see BillingClient.java. Not the real library. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
