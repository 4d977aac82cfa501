// Stand-in for Google Play Billing, which no registry here serves (see StoreStandIn): only the
// members that the app calls. It answers unpaid: no product and no purchase unless a test adds one.
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
