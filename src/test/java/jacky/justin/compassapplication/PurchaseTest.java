package jacky.justin.compassapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.StoreStandIn;

import jacky.justin.compassapplication.billing.PurchaseActivity;
import jacky.justin.compassapplication.gpsinfor.GpsInformationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private static final String REMOVE_ADS = "compassapplication_removeads";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The store lists are static and outlive a test, so each test starts with an empty store.
        StoreStandIn.clear();
        // The factory keeps the first Application it saw; each test has its own.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    private static void product(String sku, String price) throws Exception {
        // The type must be "inapp": the product query matches both productId and type.
        StoreStandIn.addProduct(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"title\":\"Remove ads\",\"price\":\"" + price + "\"}"));
    }

    private static void owned(String sku, boolean acknowledged) throws Exception {
        // Only an acknowledged remove-ads purchase counts; an unacknowledged one or another
        // product changes nothing.
        StoreStandIn.addPurchase(new Purchase("{\"productId\":\"" + sku + "\",\"acknowledged\":" + acknowledged + "}", "signature"));
    }

    private static PurchaseActivity start() {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // Billing answers may be posted to the main thread; idling runs them before the button is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Button button(PurchaseActivity activity) {
        return activity.findViewById(R.id.button);
    }

    @Test
    public void ownedRemoveAdsDisablesTheButtonAndRemovesTheBanners() throws Exception {
        product(REMOVE_ADS, "NT$30");
        PurchaseActivity shop = start();
        assertEquals("NT$30", button(shop).getText().toString());
        button(shop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(REMOVE_ADS), StoreStandIn.launched);
        // The billing client here answers a launched flow as cancelled, so the button stays for
        // sale.
        assertTrue(button(shop).isEnabled());

        owned(REMOVE_ADS, true);
        // A purchase added after the first screen is seen by a fresh one, which queries the store
        // again on start.
        PurchaseActivity owner = start();
        assertFalse(button(owner).isEnabled());
        assertEquals(app.getString(R.string.purchase_purchased), button(owner).getText().toString());
        assertTrue(PrefManager.getInstance().getAdsPreferences(app));
        assertEquals(View.GONE, Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, Robolectric.buildActivity(GpsInformationActivity.class).setup().get().findViewById(R.id.adView).getVisibility());

        Screens.pressBack(owner.findViewById(R.id.toolbar));
        assertTrue(owner.isFinishing());
    }

    @Test
    public void unacknowledgedOrOtherPurchasesChangeNothing() throws Exception {
        product(REMOVE_ADS, "NT$30");
        owned(REMOVE_ADS, false);
        owned("another_product", true);
        PurchaseActivity activity = start();

        assertTrue(button(activity).isEnabled());
        assertEquals("NT$30", button(activity).getText().toString());
        assertFalse(PrefManager.getInstance().getAdsPreferences(app));
    }

    @Test
    public void emptyStoreSellsNothing() {
        PurchaseActivity activity = start();
        button(activity).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(StoreStandIn.launched.isEmpty());
        assertTrue(button(activity).isEnabled());
        // Without a product the button keeps its built-in label, and a click launches nothing.
        assertEquals(app.getString(R.string.purchase_item_1), button(activity).getText().toString());
        assertFalse(PrefManager.getInstance().getAdsPreferences(app));
    }
}
