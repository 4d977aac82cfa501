package jacky.justin.compassapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import jacky.justin.compassapplication.gpsinfor.GpsInformationActivity;
import jacky.justin.compassapplication.gpsinfor.GpsInformationAdapter;
import jacky.justin.compassapplication.gpsinfor.ItemField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every test here gets the street geocoder, so the address row ends as "1 Compass Road".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsInformationTest.StreetGeocoder.class)
public class GpsInformationTest {

    /** The platform geocoder as a slow street directory: every point lies on "1 Compass Road". */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws InterruptedException {
            // The delay keeps the lookup running while the first rows are read, so the spinner is
            // still up then.
            Thread.sleep(100);
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "1 Compass Road");
            return Collections.singletonList(address);
        }
    }

    private Application app;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locations = Device.locationProviders();
        // With fine location granted the screen asks for updates; one test denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static List<String> rows(GpsInformationActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Layout binds the adapter's current items; 4000 px is tall enough for all seven rows to
        // be children, and only children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.textview1)).getText() + "=" + ((TextView) row.findViewById(R.id.textview2)).getText());
        }
        return rows;
    }

    private static Location fix(double latitude, double longitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(time);
        return location;
    }

    /**
     * Default zone and locale, so the expected Time rows follow the machine running the tests.
     */
    private static String at(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static GpsInformationActivity start() {
        return Robolectric.buildActivity(GpsInformationActivity.class).setup().get();
    }

    @Test
    public void fixesFillTheSevenRows() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_gps).performClick();
        Screens.assertOpens(main, GpsInformationActivity.class);

        Location last = fix(25.0375, 121.5637, 1_700_000_000_000L);
        last.setAltitude(12.7);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        GpsInformationActivity activity = start();
        List<String> first = rows(activity);
        // 25.0375° is 25° plus 0.0375 × 60 = 2.25′, so 2′ and 0.25 × 60 = 15″. Altitude 12.7 shows
        // as 12, and with no speed set Speed is empty. substring(8) drops "Address=", so the row
        // is accepted as it stands before the lookup ends.
        assertEquals(Arrays.asList("Provider=Last[GPS]", "Time=" + at(1_700_000_000_000L),
                "Coordinates=North 25°2′15.00″ East 121°33′49.32″", "Tolerance=5.0  m",
                "Address=" + first.get(4).substring(8), "Elevation=12  m", "Speed="), first);
        // The spinner stays up while the geocoder thread runs; joining the private thread field
        // waits for the address.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar_Spinner).getVisibility());
        ((Thread) ReflectionHelpers.getField(activity, "thread")).join();
        assertEquals("Address=1 Compass Road", rows(activity).get(4));

        Location live = fix(-33.8688, -151.2093, 1_700_000_060_000L);
        live.setSpeed(10);
        locations.simulateLocation(live);
        // 10 m/s × 3.6 = 36.0 km/h. Negative latitude and longitude read South and West; without
        // an altitude Elevation is empty.
        assertEquals(Arrays.asList("Provider=GPS", "Time=" + at(1_700_000_060_000L),
                "Coordinates=South 33°52′7.68″ West 151°12′33.48″", "Tolerance=5.0  m",
                "Address=1 Compass Road", "Elevation=", "Speed=36.0  km/h"), rows(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar_Spinner).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        Screens.pressBack(activity.findViewById(R.id.topAppBar));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void speedIsRoundedToTwoDecimalsOfKmPerHour() {
        GpsInformationActivity activity = start();
        Location live = fix(1, 1, 0);
        live.setSpeed(1.234f);
        locations.simulateLocation(live);
        assertEquals("Speed=4.43  km/h", rows(activity).get(6));
    }

    @Test
    public void providerRowShowsWhatIsSearched() {
        assertEquals("Provider=Searching-GPS", rows(start()).get(0));

        // commit() writes at once, so the next start sees the switch off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_switch_gps", false).commit();
        assertEquals("Provider=Searching-NETWORK", rows(start()).get(0));
        assertTrue(locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size() > 0);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_switch_net", false).commit();
        GpsInformationActivity neither = start();
        assertEquals("Provider=--", rows(neither).get(0));
        assertEquals(View.INVISIBLE, neither.findViewById(R.id.progressBar_Spinner).getVisibility());
    }

    @Test
    public void withoutPermissionNothingIsRequested() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // This also marks ads as removed, so the banner is expected GONE.
        PrefManager.getInstance().setAdsPreferences(app);
        GpsInformationActivity activity = start();

        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar_Spinner).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void adapterChangesOnlyTheRowsWhoseValuesChanged() {
        List<ItemField> rows = new ArrayList<>(Arrays.asList(new ItemField("a", "A", "1"), new ItemField("b", "B", "2"), new ItemField("c", "C", "3")));
        GpsInformationAdapter adapter = new GpsInformationAdapter(rows);
        List<String> changes = new ArrayList<>();
        // notifyItemChanged and notifyItemRangeChanged both reach this payload overload.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                changes.add(positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                changes.add("inserted " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                changes.add("removed " + positionStart + "+" + itemCount);
            }
        });

        adapter.toUpdate(Arrays.asList(new ItemField("a", "A", "1"), new ItemField("b", "B", "9"), new ItemField("c", "C", "3")));
        assertEquals(Collections.singletonList("1+1"), changes);
        // toUpdate writes into the list the adapter was built with.
        assertEquals("9", rows.get(1).getValue());

        changes.clear();
        adapter.toUpdateTemp(Arrays.asList(new ItemField("a", "A", "1"), new ItemField("b", "B", "9"), new ItemField("c", "C", "4"), new ItemField("d", "D", "5")));
        // A longer list gives the changed row, then the extra row inserted at the end.
        assertEquals(Arrays.asList("2+1", "inserted 3+1"), changes);
        changes.clear();
        adapter.toUpdateTemp(Arrays.asList(new ItemField("a", "A", "0")));
        // A shorter list gives row 0 changed, then rows 1 to 3 removed.
        assertEquals(Arrays.asList("0+1", "removed 1+3"), changes);
        assertEquals(1, adapter.getItemCount());
    }
}
