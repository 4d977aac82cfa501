// Stand-in for Google Play Billing, which no registry here serves (see StoreStandIn): only the
// members that the app calls. It answers unpaid: no product and no purchase unless a test adds one.
package com.android.billingclient.api;

/**
 * The library's interface also has onBillingServiceDisconnected.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
}
