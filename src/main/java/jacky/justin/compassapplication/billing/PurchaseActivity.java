/*
 * Shows the purchase screen for the single remove-ads product and keeps its button in step with
 * billing state. The shared BillingClientLifecycle comes from the application and is registered on
 * this activity's lifecycle. BillingViewModel exposes three LiveData streams that this activity
 * observes: product details fill in the price, purchases lock the button once bought, and buy
 * events launch the billing flow. A click asks the view model to buy, and the view model answers
 * through buyEvent. attachBaseContext and applyOverrideConfiguration keep the user's chosen
 * language on the activity's resources.
 */
package jacky.justin.compassapplication.billing;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import jacky.justin.compassapplication.MyContextWrapper;
import jacky.justin.compassapplication.PrefManager;
import jacky.justin.compassapplication.R;
import jacky.justin.compassapplication.SubApp;
import jacky.justin.compassapplication.helper.LogHelper;

import java.util.List;
import java.util.Map;

/**
 * 顯示付費內容的頁面
 */
public class PurchaseActivity extends AppCompatActivity {

    private static String TAG = "PurchaseActivity";
    /**
     * Set by tearDown; once it is true, later tearDown calls return early.
     */
    private boolean isDestroyed = false;

    private AppCompatTextView textView;
    private AppCompatButton button;
    /**
     * Product id used both to look up its SkuDetails and to match owned purchases.
     */
    private static String remove_ads = "compassapplication_removeads";
    private BillingClientLifecycle billingClientLifecycle;

    //Google google_billing
    private BillingViewModel billingViewModel;
    private SkuDetails skuDetails;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        //設為直向顯示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.purchase_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The client is owned by the application and shared with other screens, so this activity
        // only observes it.
        billingClientLifecycle = ((SubApp) getApplication()).getBillingClientLifecycle();
        // Registering it lets the client react to this activity's lifecycle events.
        getLifecycle().addObserver(billingClientLifecycle);

        button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHelper.i(TAG,"on click to purchase");
                // billingViewModel is assigned further down in onCreate, but a click cannot arrive
                // before onCreate returns.
                billingViewModel.toPurchase(remove_ads);
            }
        });

        //Google billing_service
        billingViewModel = new ViewModelProvider(this).get(BillingViewModel.class);
        billingViewModel.skusWithSkuDetails.observe(this, new Observer<Map<String, SkuDetails>>() {
            @Override
            public void onChanged(Map<String, SkuDetails> skuDetailsMap) {
                // Only the remove-ads entry matters here; other products in the map are ignored.
                skuDetails = skuDetailsMap.get(remove_ads);
                if (skuDetails != null) {
                    LogHelper.d(TAG, "skuDetails>" + skuDetails.getTitle());
                    LogHelper.d(TAG, "skuDetails>" + skuDetails.getPrice());
                    // A disabled button already reads as purchased, so a later details update must
                    // not replace that label with the price.
                    if(button.isEnabled()){
                        button.setText(skuDetails.getPrice());
                    }
                }
            }
        });
        billingViewModel.purchases.observe(this, new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchaseList) {
                LogHelper.i(TAG,"list purchaseList");
                if(purchaseList != null){
                    for (Purchase p : purchaseList){
                        // Only acknowledged purchases unlock the feature; pending or
                        // unacknowledged ones leave the button active.
                        if(p.isAcknowledged() && p.getSku().equals(remove_ads)){
                            button.setEnabled(false);
                            button.setText(getResources().getString(R.string.purchase_purchased));
                            // Records the purchase in preferences so other screens can stop
                            // showing ads.
                            PrefManager.getInstance().setAdsPreferences(PurchaseActivity.this);
                        }
                    }
                }
            }
        });
        billingViewModel.buyEvent.observe(this, new Observer<BillingFlowParams>() {
            @Override
            public void onChanged(BillingFlowParams billingFlowParams) {
                // The view model can emit null, and the billing flow needs real parameters.
                if(billingFlowParams != null){
                    billingClientLifecycle.launchBillingFlow(PurchaseActivity.this,billingFlowParams);
                }
            }
        });


    }
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Keeps only uiMode from the incoming override and takes the rest from the base context.
        // That context was wrapped with the chosen language, so the locale is not replaced.
        if(overrideConfiguration != null){
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode =  uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The language is read from the raw context before wrapping, so the wrapped context
        // carries it from the first resource lookup.
        int currentLanguage = MyContextWrapper.getLanguageCode(newBase);
        LogHelper.i(TAG,"currentLanguage>"+ String.valueOf(currentLanguage));
        super.attachBaseContext(MyContextWrapper.wrap (newBase, currentLanguage));
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentLanguage = MyContextWrapper.getLanguageCode(this);
        MyContextWrapper.wrap( this, currentLanguage);
    }
    @Override
    protected void onPause() {
        super.onPause();
        LogHelper.i(TAG,"onPause()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogHelper.i(TAG,"onRestart()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogHelper.i(TAG,"onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogHelper.i(TAG,"onResume()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogHelper.i(TAG,"onStop()");
        // tearDown runs on stop and again on destroy. The flag makes the second call a no-op apart
        // from its log line.
        tearDown();
    }

    private void tearDown(){
        LogHelper.i(TAG,"destroy()");
        if(isDestroyed){
            return;
        }
        isDestroyed = true;
    }

    @Override
    protected void onDestroy() {
        tearDown();
        super.onDestroy();
        LogHelper.i(TAG,"onDestroy()");
    }
}
