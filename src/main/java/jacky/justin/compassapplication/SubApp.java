package jacky.justin.compassapplication;

import android.app.Application;

import jacky.justin.compassapplication.billing.BillingClientLifecycle;

/**
 * The application. It owns the one billing client that the purchase screen shares.
 */
public class SubApp extends Application {

    private BillingClientLifecycle billingClientLifecycle;

    /**
     * The client is created on first request and then kept, so every caller shares one client and
     * the same LiveData.
     */
    public BillingClientLifecycle getBillingClientLifecycle() {
        if (billingClientLifecycle == null) {
            billingClientLifecycle = new BillingClientLifecycle(this);
        }
        return billingClientLifecycle;
    }
}
