package jacky.justin.compassapplication.billing;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import jacky.justin.compassapplication.SubApp;

import java.util.List;
import java.util.Map;

/**
 * The purchase screen's view of the application's billing client: the products, the owned
 * purchases, and the billing flow parameters that a buy request produces.
 */
public class BillingViewModel extends AndroidViewModel {

    private static final String TAG = "BillingViewModel";

    public final LiveData<Map<String, SkuDetails>> skusWithSkuDetails;
    public final LiveData<List<Purchase>> purchases;
    public final MutableLiveData<BillingFlowParams> buyEvent = new MutableLiveData<>();

    public BillingViewModel(@NonNull Application application) {
        super(application);
        // The cast requires SubApp to be the application class declared in the manifest.
        BillingClientLifecycle billingClientLifecycle = ((SubApp) application).getBillingClientLifecycle();
        // These are the client's own LiveData objects, exposed read-only, so its posts reach the
        // screen without copying.
        skusWithSkuDetails = billingClientLifecycle.skusWithSkuDetails;
        purchases = billingClientLifecycle.purchases;
    }

    /**
     * Hands the flow parameters for the product to buyEvent; a product the store has not
     * described cannot be bought.
     */
    public void toPurchase(String sku) {
        // This is null until the first product query has posted.
        Map<String, SkuDetails> skuDetailsMap = skusWithSkuDetails.getValue();
        SkuDetails skuDetails = skuDetailsMap == null ? null : skuDetailsMap.get(sku);
        if (skuDetails == null) {
            Log.e(TAG, "No details for " + sku);
            return;
        }
        // setValue must run on the main thread.
        buyEvent.setValue(BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }
}
