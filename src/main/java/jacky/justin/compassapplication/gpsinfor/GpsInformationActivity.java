/*
 * Shows the device's current location as a list of labelled rows (provider, time, coordinates,
 * accuracy, address, elevation and speed) and keeps them refreshed while the screen is visible.
 * onResume checks location permission, resets the shared GpsInformItem through initData and starts
 * updates through LocationGpsSingle, which this activity registers with itself as its
 * LocationHelper in onCreate. Each fix arrives in UpdateLocation or UpdateLastLocation and is
 * written into that item by toUpdateLocation. The item is then sent to mHandler, which maps it to
 * rows on the main thread and diffs them into the adapter. A background Geocoder thread fills in
 * the address later. tearDown removes the listener when the activity stops or finishes, and
 * onResume starts updates again.
 */
package jacky.justin.compassapplication.gpsinfor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.MaterialToolbar;

import jacky.justin.compassapplication.PrefManager;
import jacky.justin.compassapplication.R;
import jacky.justin.compassapplication.helper.LocaleHelper;
import jacky.justin.compassapplication.helper.PermissionsHelper;
import jacky.justin.compassapplication.helper.ThemeHelper;
import jacky.justin.compassapplication.location.LocationGpsSingle;
import jacky.justin.compassapplication.location.LocationHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GpsInformationActivity extends AppCompatActivity implements LocationHelper {
    private final static String TAG = "GpsInformationActivity";

    private AdView mAdView = null;
    private boolean isRemoveAds = false;

    /**
     * Set by tearDown so the listener removal runs once even though onPause (when finishing),
     * onStop and onDestroy all call it. onResume clears it again.
     */
    private boolean isDestroyed = false;
    /**
     * Guards onResume so location updates are started only once per start cycle. tearDown resets
     * it, so coming back after onStop starts them again.
     */
    private boolean isonResume = false;
    /**
     * Result of the permission check made in onResume; when false no updates are started and the
     * spinner is hidden.
     */
    private boolean isPermissions = true;

    private ProgressBar progressBar;

    private LocationGpsSingle locationGpsSingle;

    /**
     * The one item that every fix overwrites field by field; its current state is what each
     * refresh message carries to the handler.
     */
    private GpsInformItem gpsInformItem;

    /**
     * The most recently started address lookup; a finished lookup publishes its result only while
     * it is still this thread, and initData clears it to null.
     */
    private Thread thread = null;

    private RecyclerView recyclerView;
    private GpsInformationAdapter mAdapter;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView, so anything it sets is in
        // place before the layout is inflated.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String theme = prefs.getString("key_themes", "dark");
        ThemeHelper.applyTheme(this, theme);

        super.onCreate(savedInstanceState);

        // On API 30 and above the screen keeps whatever orientation it starts in; older versions
        // are forced to portrait.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_gps_information);
        Log.i(TAG, "onCreate");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initMaterialToolbar();

        // The ad view is optional in the layout; when present it is either loaded and shown or
        // hidden, depending on the stored preference.
        isRemoveAds = PrefManager.getInstance().getAdsPreferences(this);
        mAdView = findViewById(R.id.adView);
        if (mAdView != null) {
            // Show ads unless they have been removed.
            if (!isRemoveAds) {
                AdRequest.Builder adRequest = new AdRequest.Builder();
                mAdView.loadAd(adRequest.build());
                mAdView.setVisibility(View.VISIBLE);
            } else {
                mAdView.setVisibility(View.GONE);
            }
        }

        initViews();

        // LocationManager
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // This activity registers as the helper here, but no updates start until onResume calls
        // initLocation.
        locationGpsSingle = new LocationGpsSingle(this, locationManager);

        locationGpsSingle.toAddLocationHelper(this);

    }

    private void initMaterialToolbar() {
        MaterialToolbar toolbar = findViewById(R.id.topAppBar);
        toolbar.setTitle(getResources().getString(R.string.item_location));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initViews() {

        // Starts with an all-empty item so the list shows the seven labelled rows, with blank
        // values, before any fix arrives.
        gpsInformItem = new GpsInformItem();
        gpsInformItem.setProvider("");
        gpsInformItem.setLocation_time("");
        gpsInformItem.setCoordinates("");
        gpsInformItem.setTolerance("");
        gpsInformItem.setAddress("");
        gpsInformItem.setElevation("");
        gpsInformItem.setSpeed("");

        List<ItemField> fieldList = ItemFieldMapper.toFieldList(this, gpsInformItem);

        progressBar = findViewById(R.id.progressBar_Spinner);

        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter keeps this list and toUpdate later refills it in place.
        mAdapter = new GpsInformationAdapter(fieldList);
        recyclerView.setAdapter(mAdapter);

    }

    private void initData() {

        // A fresh item replaces the old one, and the result of an address lookup still running
        // from an earlier session is dropped.
        thread = null;
        gpsInformItem = new GpsInformItem();
        gpsInformItem.setProvider(toGetProviderString());
        gpsInformItem.setLocation_time("");
        gpsInformItem.setCoordinates("");
        gpsInformItem.setTolerance("");
        gpsInformItem.setAddress("");
        gpsInformItem.setElevation("");
        gpsInformItem.setSpeed("");

        List<ItemField> fieldList = ItemFieldMapper.toFieldList(this, gpsInformItem);

        mAdapter.toUpdate(fieldList);

    }

    @Override
    protected void attachBaseContext(Context context) {

        //언어설정
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String lang = prefs.getString("key_languages", "");
        context = LocaleHelper.setLocale(context, lang);
        super.attachBaseContext(context);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mAdView != null) {
            mAdView.pause();
        }

        // Only a finishing activity is torn down here; a plain pause keeps updates running, and
        // onStop handles the rest.
        if (isFinishing()) {
            tearDown();
        }
        Log.i(TAG, "onPause()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart()");

        Log.i(TAG, "AAA    onStart>> " + (Debug.getNativeHeapSize() / 1048576L));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");

        if (mAdView != null) {
            mAdView.resume();
        }
        // Clearing the flag lets the next onStop or onDestroy remove the listener again.
        isDestroyed = false;

        // Both resume paths start updates at most once until tearDown resets isonResume; resuming
        // after a plain pause skips this block.
        if (!isonResume) {
            isonResume = true;

            isPermissions = PermissionsHelper.hasLocationPermission(this);

            if (isPermissions) {
                initData();

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                boolean gps = prefs.getBoolean("key_switch_gps", true);
                boolean net = prefs.getBoolean("key_switch_net", true);

                // The two stored switches choose the providers; with both off no fix is expected,
                // so the spinner is hidden rather than left spinning.
                locationGpsSingle.initLocation(gps, net);

                if (!gps && !net) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }

            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }

        }

        Log.i(TAG, "BBB    onResume>>>>>>>>>>" + (Debug.getNativeHeapSize() / 1048576L));
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop()");
        // Every stop removes the listener, so updates only run between onResume and onStop.
        tearDown();
    }

    private void tearDown() {
        Log.i(TAG, "destroy()");
        // onPause when finishing, onStop and onDestroy can all reach here in one exit; the flag
        // keeps the removal to a single call.
        if (isDestroyed) {
            return;
        }

        // A failure while removing the listener is only logged, so the flags below are still reset
        // and the lifecycle goes on.
        try {
            locationGpsSingle.removeLocationUpdatesListener();
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }

        isonResume = false;
        isDestroyed = true;
    }

    @Override
    protected void onDestroy() {

        // Runs before the ad view is destroyed and before super.onDestroy; if onStop has already
        // torn down, this is a no-op.
        tearDown();

        if (mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroy();
        Log.i(TAG, "onDestroy()");
    }

    /**
     * Builds the provider text shown before the first fix: GPS wins when both switches are on,
     * giving item_search + "-GPS"; NETWORK only when GPS is off; "--" alone when both are off.
     */
    private String toGetProviderString() {

        String providerName = "";
        String provider = "";

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean gps = prefs.getBoolean("key_switch_gps", true);
        boolean net = prefs.getBoolean("key_switch_net", true);
        String lastsel =  getResources().getString(R.string.item_search) + "-";

        if (gps) {
            providerName = "GPS";
        } else if (net) {
            providerName = "NETWORK";
        } else {
            providerName = "--";
            provider = providerName;
            return provider;
        }

        provider = lastsel + providerName;

        return provider;
    }

    /**
     * Asks the Geocoder for at most one result and returns the first; an empty or null list
     * returns null, and an IOException is logged and also yields null.
     */
    private Address getLocationAddress(Location location) {

        Address address = null;

        Geocoder geocoder = new Geocoder(getBaseContext(), Locale.getDefault());

        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);

            if (addresses == null || addresses.size() == 0) {
                return null;
            }

            address = addresses.get(0);

            Log.i(TAG, "getLocationAddress: " + address.toString());
            Log.i(TAG, "maxLine: " + String.valueOf(address.getMaxAddressLineIndex()));

            return address;


        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "error getLocationAddress: " + e.toString());
        }

        return address;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void UpdateLocation(Location location) {
        // A live fix ends the wait, so the spinner is hidden; the change is posted with
        // runOnUiThread.
        if (progressBar.getVisibility() != View.INVISIBLE) {
            runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
        }

        if (location != null) {
            String provider = String.valueOf(location.getProvider());

            gpsInformItem.setProvider(provider.toUpperCase());

            toUpdateLocation(location);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void UpdateLastLocation(Location location) {
        // A cached last fix keeps the spinner visible while a live one is still awaited; the
        // provider is shown as item_last followed by the provider name in brackets, e.g. "[GPS]".
        if (progressBar.getVisibility() != View.VISIBLE) {
            runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
        }

        if (location != null) {
            String lastProvider = getResources().getString(R.string.item_last);
            String provider = String.valueOf(location.getProvider());
            gpsInformItem.setProvider(lastProvider + "[" + provider.toUpperCase() + "]");

            toUpdateLocation(location);
        }
    }

    @SuppressLint("NewApi")
    public void toUpdateLocation(final Location location) {

        String timeString = "";
        String elevationString = "";
        String speedString = "";

        try {
            // SimpleDateFormat with only a pattern formats the fix's epoch millis in the default
            // locale and time zone.
            timeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime()));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        gpsInformItem.setLocation_time(timeString);

        String coordinates = getLatitudeLongitude(location);
        gpsInformItem.setCoordinates(coordinates);

        // Accuracy is shown raw as a float, e.g. 4.0 becomes "4.0" followed by two spaces and the
        // meter label.
        String tolerance = String.valueOf(location.getAccuracy()) + "  " + getResources().getString(R.string.item_meter);
        gpsInformItem.setTolerance(tolerance);


        if (location.hasAltitude()) {
            try {
                // The altitude is truncated toward zero by the int cast, so 123.9 m shows as 123.
                elevationString = String.valueOf((int) location.getAltitude()) + "  " + getResources().getString(R.string.item_meter);
                gpsInformItem.setElevation(elevationString);
            } catch (Exception e) {
                gpsInformItem.setElevation("--");
                Log.e(TAG, e.toString());
            }
        } else {
            gpsInformItem.setElevation("");
        }

        if (location.hasSpeed()) {
            try {
                // m/s rounded to two decimals, converted to km/h rounded to two decimals
                float mps = Math.round(location.getSpeed() * 100);
                float kmph = (mps / 100) * 60 * 60 / 1000;

                kmph = Math.round(kmph * 100);

                speedString = String.valueOf(kmph / 100) + "  " + getResources().getString(R.string.item_kilometres_hour);

                gpsInformItem.setSpeed(speedString);
            } catch (Exception e) {
                gpsInformItem.setSpeed("");

                Log.e(TAG, e.toString());
            }
        } else {
            gpsInformItem.setSpeed("");
        }

        boolean connected = false;

        Log.i(TAG, "Geocoder try");

        // With no Geocoder backend no lookup is started, and the address keeps whatever the item
        // already holds.
        try {
            connected = Geocoder.isPresent();
        } catch (Exception e) {
            Log.e(TAG, "Geocoder.isPresent() Exception:" + e.toString());
        }

        if (connected) {
            // The network lookup runs off the main thread; its result goes through mHandler, so
            // the item and the adapter are updated on the main thread.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    Geocoder geocoder = new Geocoder(GpsInformationActivity.this, Locale.getDefault());
                    List<Address> addresses = null;
                    String address = "";

                    if (Geocoder.isPresent()) {
                        try {
                            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        } catch (IOException e) {
                            Log.e(TAG, e.toString());
                        }
                        if (addresses != null && addresses.size() > 0) {
                            address = addresses.get(0).getAddressLine(0);
                        }
                    }

                    // The address is set on the main thread, and the rows are refreshed with it,
                    // unless a later fix has started a newer lookup.
                    final String found = address;
                    final Thread lookup = Thread.currentThread();
                    mHandler.post(() -> {
                        // Only the newest lookup may write the address; a slower, older one that
                        // finishes after a newer fix is dropped.
                        if (lookup == thread) {
                            gpsInformItem.setAddress(found);
                            mHandler.obtainMessage(1, gpsInformItem).sendToTarget();
                        }
                    });

                }
            });

            thread.start();
        }

        // This refresh goes out at once with the new position fields; the address shown is still
        // the previous one until the lookup's own message follows.
        Message message = Message.obtain();
        message.what = 1;
        message.obj = gpsInformItem;
        mHandler.sendMessage(message);
    }

    @Override
    public void UpdateStatus(String s, int i, Bundle bundle) {

    }

    /**
     * Joins the hemisphere label and DMS text for each axis, e.g. latitude -33.8688 becomes the
     * south label plus dblToLocation(33.8688); a value of exactly 0 takes the south or west label.
     */
    public String getLatitudeLongitude(Location location) {
        if (location == null) return "";

        StringBuilder latlonbuilder = new StringBuilder();

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        String latitudeNorth = getResources().getString(R.string.string_latitude_a);
        String latitudeSouth = getResources().getString(R.string.string_latitude_b);
        String longitudeEast = getResources().getString(R.string.string_longitude_a);
        String longitudeWest = getResources().getString(R.string.string_longitude_b);

        if (latitude > 0)
            latlonbuilder.append(latitudeNorth).append(" ").append(dblToLocation(latitude));
        else
            latlonbuilder.append(latitudeSouth).append(" ").append(dblToLocation(latitude * (-1)));

        latlonbuilder.append(" ");

        if (longitude > 0)
            latlonbuilder.append(longitudeEast).append(" ").append(dblToLocation(longitude));
        else
            latlonbuilder.append(longitudeWest).append(" ").append(dblToLocation(longitude * (-1)));

        return latlonbuilder.toString();
    }

    /**
     * Convert Decimal Degrees to Degrees Minutes Seconds
     */
    public static String dblToLocation(double d) {
        // Example: 37.5665 gives 37 degrees, 0.5665 × 60 = 33.99 so 33 minutes, 0.99 × 60 = 59.4
        // seconds, formatted as 37°33′59.40″ in the default locale.
        d = Math.abs(d);
        int degree = (int) d;
        double minute = (d - degree) * 60;
        int min = (int) minute;
        double sec = (minute - min) * 60;

        return String.format(Locale.getDefault(), "%d°%d′%.2f″", degree, min, sec);
    }

    /**
     * Same DMS split as dblToLocation but the sign is kept as a leading minus, e.g. -12.5 gives
     * -12°30′0.00″.
     */
    public static String dblToLocation2(double d) {

        StringBuilder location = new StringBuilder();

        boolean neg = d < 0;

        d = Math.abs(d);

        int degree = (int) d;

        double minute = (d - degree) * 60;
        int min = (int) minute;

        double sec = (minute - min) * 60;

        if (neg) {
            location.append("-");
        }

        location.append(degree).append("°").append(min).append("′").append(String.format("%.2f", sec)).append("″");

        return location.toString();
    }


    /**
     * Bound to the main looper, so both direct sends and the posts from the lookup thread touch
     * the adapter on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 1 is the only message handled; its obj must be a GpsInformItem, which is
                // mapped to rows and diffed into the list.
                case 1:
                    GpsInformItem gpsInforms = (GpsInformItem) msg.obj;

                    List<ItemField> fields = ItemFieldMapper.toFieldList(GpsInformationActivity.this, gpsInforms);

                    mAdapter.toUpdate(fields);

                    break;
            }
        }
    };

}
