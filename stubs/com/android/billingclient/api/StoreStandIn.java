// Stand-in for Google Play Billing, which no registry here serves (see StoreStandIn): only the
// members that the app calls. It answers unpaid: no product and no purchase unless a test adds one.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The store behind the BillingClient stand-in. It is empty; only a test's own call adds a product
 * or an owned purchase, and it lists the products whose billing flow was launched.
 */
public final class StoreStandIn {

    static final List<SkuDetails> products = new ArrayList<>();
    static final List<Purchase> purchases = new ArrayList<>();
    public static final List<String> launched = new ArrayList<>();

    public static void addProduct(SkuDetails details) {
        products.add(details);
    }

    public static void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public static void clear() {
        products.clear();
        purchases.clear();
        launched.clear();
    }
}
