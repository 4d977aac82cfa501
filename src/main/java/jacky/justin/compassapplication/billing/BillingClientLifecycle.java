/*
 * Keeps the remove-ads product's store details and the owned purchases in two LiveData fields for
 * screens to observe. A lifecycle owner's start reaches onStart, which either queries at once or
 * opens the connection, and onBillingSetupFinished queries once setup reports OK. The queries and
 * the purchase listener all publish from their callbacks. launchBillingFlow's outcome comes back
 * through onPurchasesUpdated because the client was built with this object as its listener.
 */
package jacky.justin.compassapplication.billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns the billing client. Each time the observed screen starts it connects if needed and
 * publishes the remove-ads product's details and the owned purchases; it disconnects when the
 * screen is destroyed.
 */
public class BillingClientLifecycle implements DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    private static final String TAG = "BillingLifecycle";
    /**
     * The one in-app product id queried; the details map is keyed by it.
     */
    private static final String SKU_REMOVE_ADS = "compassapplication_removeads";

    /**
     * Replaced by a new map on every query; postValue lets the billing callbacks publish from any
     * thread.
     */
    public final MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails = new MutableLiveData<>();
    public final MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();

    private final BillingClient billingClient;

    public BillingClientLifecycle(Application app) {
        // Registers this object as the purchase listener, so onPurchasesUpdated receives the
        // result of every billing flow.
        billingClient = BillingClient.newBuilder(app).setListener(this).enablePendingPurchases().build();
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        if (billingClient.isReady()) {
            queryProductsAndPurchases();
        } else {
            // The queries wait for onBillingSetupFinished; a setup that does not report OK leaves
            // both LiveData values as they were.
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (billingClient.isReady()) {
            // A connection that never became ready is not ended.
            billingClient.endConnection();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.i(TAG, "onBillingSetupFinished " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryProductsAndPurchases();
        }
    }

    private void queryProductsAndPurchases() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(SKU_REMOVE_ADS))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (result, skuDetailsList) -> {
            Map<String, SkuDetails> map = new HashMap<>();
            // A null list still publishes an empty map, so BillingViewModel.toPurchase finds no
            // details, logs and does not start a purchase.
            if (skuDetailsList != null) {
                for (SkuDetails details : skuDetailsList) {
                    map.put(details.getSku(), details);
                }
            }
            skusWithSkuDetails.postValue(map);
        });
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, list) -> purchases.postValue(list));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Log.i(TAG, "onPurchasesUpdated " + billingResult.getResponseCode());
        // Cancelled or failed flows, and OK with a null list, keep the last published purchases.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            purchases.postValue(list);
        }
    }

    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The returned code only tells whether the flow could be shown; the purchase itself
        // arrives later in onPurchasesUpdated.
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        Log.i(TAG, "launchBillingFlow " + result.getResponseCode());
    }
}
