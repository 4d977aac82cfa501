/*
 * Shows the device's current fix and lets the user copy the address or the coordinates to the
 * clipboard. The fix covers provider, time, accuracy, latitude/longitude in
 * degrees-minutes-seconds, altitude, speed and a reverse-geocoded address. onCreate wires the
 * views and registers this activity as the LocationHelper callback of a LocationGpsSingle,
 * onResume reads the gps/network preference flags and starts updates, and onStop, onDestroy and
 * onPause while finishing all go through tearDown, which removes the listener once per resume.
 * Each UpdateLocation or UpdateLastLocation callback goes through toUpdateLocation, which fills
 * the views and hands the address lookup to a worker thread that reports back through a
 * main-looper Handler. The context is wrapped with the stored language code, and a changed code
 * seen on resume restarts the activity.
 */
package jacky.justin.compassapplication.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import jacky.justin.compassapplication.MyContextWrapper;
import jacky.justin.compassapplication.PrefManager;
import jacky.justin.compassapplication.R;
import jacky.justin.compassapplication.helper.LogHelper;
import jacky.justin.compassapplication.location.LocationGpsSingle;
import jacky.justin.compassapplication.location.LocationHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GpsInformationActivity extends AppCompatActivity implements LocationHelper {
    private static String TAG = "GpsInformationActivity";// 宣告tag用的資料

    private AdView mAdView = null;//廣告AdView
    private boolean isRemoveAds = false;//Removed_ads
    private int languageID = 0;//目前使用的語言
    private boolean isDestroyed = false;//判斷是否執行過 destroy
    private boolean isonResume = false;//判斷是否執行過 onResume
    /**
     * Gates both starting updates in onResume and removing them in tearDown, so the two calls stay
     * paired.
     */
    private boolean isPermissions = true;
    /**
     * Prefix for the source label while a cached fix is shown; loaded from resources in onCreate
     * and cleared on the first live update, after which the label is the bare provider name.
     */
    private String lastString = "";
    /**
     * Used by getGpsName to build the searching label shown before any fix arrives.
     */
    private String searchString = "";
    /**
     * Provider preference flags kept as strings, where "1" means enabled; onResume reloads them
     * from preferences.
     */
    private String sp_gps = "1";
    private String sp_net = "1";

    private AppCompatTextView tv_Source;
    private AppCompatTextView tv_Time;
    private AppCompatTextView tv_Accuracy;
    private AppCompatTextView tv_AddressLine;
    private AppCompatImageView copy_AddressLine;
    private AppCompatTextView tv_Location;
    private AppCompatImageView copy_Location;
    private AppCompatTextView tv_Altitude;
    private AppCompatTextView tv_Speed;
    /**
     * Owns the location subscription and calls back into UpdateLocation and UpdateLastLocation.
     */
    private LocationGpsSingle locationGpsSingle;
    /**
     * Holds the most recently started geocoder thread.
     */
    private Thread thread = null;
    private int addressLookups = 0; // numbers the geocoder lookups; only the latest one is shown
    /**
     * These rows are shown or hidden per fix according to what the fix reports it supports.
     */
    private LinearLayoutCompat linearlayout_Altitude;
    private LinearLayoutCompat linearlayout_Speed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_information);
        LogHelper.trace();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//禁止轉向
        // Remembered so onResume can tell whether the language setting changed while the activity
        // was away.
        languageID = MyContextWrapper.getLanguageCode(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.item_location));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's up arrow simply closes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When the stored flag is true no ad request is made and the ad view is hidden.
        isRemoveAds = PrefManager.getInstance().getAdsPreferences(GpsInformationActivity.this);//Removed_ads
        LogHelper.trace();
        mAdView = findViewById(R.id.adView);
        if (!isRemoveAds) {
            AdRequest.Builder builder = new AdRequest.Builder();
            mAdView.loadAd(builder.build());
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        linearlayout_Altitude = findViewById(R.id.linearlayout_Altitude);
        linearlayout_Speed = findViewById(R.id.linearlayout_Speed);
        tv_Source = findViewById(R.id.tv_Source);
        tv_Time = findViewById(R.id.tv_Time);
        tv_Accuracy = findViewById(R.id.tv_Accuracy);
        tv_AddressLine = findViewById(R.id.tv_AddressLine);
        tv_Location = findViewById(R.id.tv_Location);
        tv_Altitude = findViewById(R.id.tv_Altitude);
        tv_Speed = findViewById(R.id.tv_Speed);
        // The speed row starts hidden until a fix reports speed support; the altitude row is
        // decided in onResume.
        linearlayout_Speed.setVisibility(View.GONE);

        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // The callback is registered here, before onResume calls initLocation, so no update
        // arrives without a listener.
        locationGpsSingle = new LocationGpsSingle(this, locationManager);
        locationGpsSingle.toAddLocationHelper(this);

        lastString = getResources().getString(R.string.item_last);
        searchString = getResources().getString(R.string.item_search);

        copy_AddressLine = findViewById(R.id.copy_AddressLine);
        // Copies whatever the address view currently shows, even an empty string, and echoes it in
        // a toast; any failure is reported by the exception's text instead.
        copy_AddressLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = tv_AddressLine.getText().toString();
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", text);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(GpsInformationActivity.this, text, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(GpsInformationActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        copy_Location = findViewById(R.id.copy_Location);
        // Same as the address button, but for the formatted coordinates.
        copy_Location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = tv_Location.getText().toString();
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", text);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(GpsInformationActivity.this, text, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(GpsInformationActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Copies the base context's configuration, which carries the locale applied in
        // attachBaseContext, into the override and then restores only the requested uiMode, so the
        // override changes uiMode without discarding that locale; a null override is passed on
        // unchanged.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the stored language before any resources are loaded, so
        // every string lookup uses that language.
        int currentLanguage = MyContextWrapper.getLanguageCode(base);
        LogHelper.trace();
        super.attachBaseContext(MyContextWrapper.wrap(base, currentLanguage));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MyContextWrapper.wrap(this, MyContextWrapper.getLanguageCode(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
        // Removing the listener here when finishing means it is gone before onStop; isDestroyed
        // turns the later onStop and onDestroy calls into no-ops.
        if (isFinishing()) {
            tearDown();
        }
        LogHelper.trace();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogHelper.trace();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogHelper.trace();
        LogHelper.trace();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogHelper.trace();
        if (mAdView != null) {
            mAdView.resume();
        }

        if (languageID != MyContextWrapper.getLanguageCode(this)) {//語言判斷
            LogHelper.trace();
            // Relaunches with the same intent so resources reload in the new language; returning
            // here skips re-arming tearDown and starting updates on the finishing instance.
            Intent reload_Intent = getIntent();
            finish();
            startActivity(reload_Intent);
            return;
        }
        // Re-arms tearDown so the next onStop or onPause removes the location listener again.
        isDestroyed = false;

        // isonResume is never set to true here, so this block runs on every resume. tearDown
        // resets it to false as well.
        if (!isonResume) {
            try {
                // If either read throws, both flags become "0", which leaves the source label
                // empty and asks initLocation for neither provider.
                sp_gps = PrefManager.getInstance().getGpsSharedPreferences(this);
                sp_net = PrefManager.getInstance().getNetSharedPreferences(this);
            } catch (Exception e) {
                sp_gps = "0";
                sp_net = "0";
            }

            // Altitude is offered whenever GPS is enabled; each later fix overrides this from its
            // own extras.
            if (sp_gps.equals("1")) {
                linearlayout_Altitude.setVisibility(View.VISIBLE);
            } else {
                linearlayout_Altitude.setVisibility(View.GONE);
            }
            String string = getResources().getString(R.string.item_search);
            StringBuilder builder = new StringBuilder();
            builder.append(string);
            builder.append(" ");
            // GPS takes precedence over network, e.g. sp_gps "0" and sp_net "1" gives the search
            // label followed by " network"; with both off the label is empty.
            if (sp_gps.equals("1")) {
                builder.append("gps");
            } else if (sp_net.equals("1")) {
                builder.append("network");
            } else {
                builder = new StringBuilder();
                builder.append("");
            }
            tv_Source.setText(builder.toString());
            if (isPermissions) {
                locationGpsSingle.initLocation(sp_gps.equals("1"), sp_net.equals("1"));
            }
        }
        LogHelper.trace();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogHelper.trace();
        tearDown();
    }

    /**
     * Shared by onPause (when finishing), onStop and onDestroy; isDestroyed makes repeated calls
     * do nothing until onResume clears it, so the listener is removed once per resume.
     */
    private void tearDown() {
        LogHelper.trace();
        if (isDestroyed) {//如果已經執行過tearDown 就不執行
            return;
        }
        if (isPermissions) {
            locationGpsSingle.removeLocationUpdatesListener();
        }
        isonResume = false;
        isDestroyed = true;
    }

    @Override
    protected void onDestroy() {
        tearDown();
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
        LogHelper.trace();
    }


    private Address getLocationAddress(Location loc) {
        Address address = null;
        Geocoder geocoder = new Geocoder(getBaseContext(), Locale.getDefault());
        try {
            List<Address> listAddress = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            if (listAddress != null && listAddress.size() != 0) {
                address = listAddress.get(0);
                LogHelper.trace();
                LogHelper.trace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogHelper.trace();
        }
        return address;
    }

    @Override
    public void UpdateLocation(Location location) {
        // Clearing lastString makes this and every later label the bare provider name, e.g. "gps",
        // including labels for cached fixes that arrive afterwards.
        lastString = "";
        tv_Source.setText(getGpsName(location));
        LogHelper.trace();
        toUpdateLocation(location);
    }

    @Override
    public void UpdateLastLocation(Location location) {
        // Before any live update a cached fix is labeled with the prefix, e.g. the last label
        // followed by " network".
        tv_Source.setText(getGpsName(location));
        LogHelper.trace();
        toUpdateLocation(location);
    }

    @Override
    public void UpdateStatus(String provider, int status, Bundle extras) {

    }

    /**
     * Builds the source label in three cases: both flags "0" gives an empty string; a null
     * location gives the searching label for gps, else for network; otherwise the fix's provider,
     * preceded by lastString and a space when lastString is not empty.
     */
    public String getGpsName(Location location) {
        StringBuilder name = new StringBuilder("");
        if (sp_gps.equals("0") && sp_net.equals("0")) {//設定 沒有找尋資料來源
            name.append("");
        } else {
            if (location == null) {
                if (sp_gps.equals("1")) {//有使用GPS
                    name.append(searchString);
                    name.append(" gps");
                } else if (sp_net.equals("1")) {//有使用 網路
                    name.append(searchString);
                    name.append(" network");
                }
            } else {
                if (location != null) {
                    String source = location.getProvider();
                    if (!lastString.equals("")) {
                        name.append(lastString);
                        name.append(" ");
                    }
                    name.append(source);
                }
            }
        }
        return name.toString();
    }

    /**
     * A null location is ignored, leaving every view as it was.
     */
    public void toUpdateLocation(final Location location) {
        if (location != null) {
            LogHelper.trace();
            LogHelper.trace();
            LogHelper.trace();

            boolean isSupportsAltitude = false;
            boolean isSupportsSpeed = false;
            Bundle bundle = location.getExtras();
            // Row visibility comes from boolean extras on the fix; a missing bundle or key counts
            // as false, so that row is hidden.
            if (bundle != null) {
                if (bundle.containsKey("isSupportsAltitude")) {
                    isSupportsAltitude = bundle.getBoolean("isSupportsAltitude", false);
                }
                if (bundle.containsKey("isSupportsSpeed")) {
                    isSupportsSpeed = bundle.getBoolean("isSupportsSpeed", false);
                }
            }
            if (isSupportsAltitude) {//為true才有顯示高度資訊
                linearlayout_Altitude.setVisibility(View.VISIBLE);
            } else {
                linearlayout_Altitude.setVisibility(View.GONE);
            }
            if (isSupportsSpeed) {//為true才有顯示速度資訊
                linearlayout_Speed.setVisibility(View.VISIBLE);
            } else {
                linearlayout_Speed.setVisibility(View.GONE);
            }

            //更新的時間
            String dateTime = "";
            try {
                // location.getTime is epoch milliseconds, formatted in the default locale and time
                // zone; if formatting throws, the time view is set to an empty string.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = new Date(location.getTime());
                dateTime = simpleDateFormat.format(date);
            } catch (Exception e) {
            }
            tv_Time.setText(dateTime);
            //設置準確度
            String acc = String.valueOf(location.getAccuracy());
            String m = getResources().getString(R.string.item_meter);//公尺
            tv_Accuracy.setText(acc + "  " + m);
            //經緯度
            String lonlat = getLatitudeLongitude(location);
            tv_Location.setText(lonlat);

            try {
                //海拔高度
                String altitude = String.valueOf((int) location.getAltitude());
                String m2 = getResources().getString(R.string.item_meter);//公尺
                tv_Altitude.setText(altitude + "  " + m2);
            } catch (Exception e) {
            }

            //速度
            String speed = String.valueOf(location.getSpeed());
            String m_s = getResources().getString(R.string.item_meters_second);//公尺/秒
            tv_Speed.setText(speed + "  " + m_s);

            LogHelper.trace();
            if (Geocoder.isPresent()) {
                // The geocoder lookup can block on network I/O, so it runs on a worker thread.
                // Only the main-looper handler touches tv_AddressLine. Each location update starts
                // a new thread, and the reference to the previous one is overwritten without being
                // joined; a lookup that finishes after a newer one started is not shown.
                final int lookup = ++addressLookups;
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Geocoder geocoder = new Geocoder(GpsInformationActivity.this, Locale.getDefault());
                        String address = "";
                        // An IOException leaves the list null and the address empty, and that
                        // empty result is still posted, so the address view is cleared rather than
                        // left stale.
                        if (Geocoder.isPresent()) {
                            List<Address> list = null;
                            try {
                                list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (list != null && list.size() > 0) {
                                Address firstAddress = list.get(0);
                                // Only the first address line of the first match is shown.
                                address = firstAddress.getAddressLine(0);
                            }
                        }
                        Message message = new Message();
                        message.what = 0;
                        // arg1 carries this lookup's number so the handler can compare it with the
                        // latest one.
                        message.arg1 = lookup;
                        message.obj = address;
                        mHandler.sendMessage(message);
                    }
                });
                thread.start();
            }
        }
    }

    /**
     * Bound to the main looper, so the address view is updated on the UI thread whichever thread
     * posts the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            //Thread執行完回傳內容
            if (msg.what == 0 && msg.arg1 == addressLookups) {
                // For example, if lookup 3 finishes after lookup 4 has started, addressLookups is
                // 4 and lookup 3's result is dropped.
                String address = (String) msg.obj;
                tv_AddressLine.setText(address);
            }
        }
    };

    /**
     * Returns an empty string for a null location; otherwise the latitude part, a space, then the
     * longitude part.
     */
    public String getLatitudeLongitude(Location location) {
        StringBuilder lonlat = new StringBuilder("");
        if (location != null) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            String latitudeNorth = getResources().getString(R.string.string_latitude_a);//北緯
            String latitudeSouth = getResources().getString(R.string.string_latitude_b);//南緯
            String longitudeEast = getResources().getString(R.string.string_longitude_a);//東經
            String longitudeWest = getResources().getString(R.string.string_longitude_b);//西經
            // Negative values are flipped before formatting so the hemisphere is carried by the
            // label, e.g. latitude -33.8688 becomes the south label followed by "33°52′7″".
            if (lat > 0) {
                lonlat.append(latitudeNorth);
                lonlat.append(" ");
                lonlat.append(dblToLocation(lat));
            } else {
                lonlat.append(latitudeSouth);
                lonlat.append(" ");
                lonlat.append(dblToLocation(lat * -1.0D));
            }
            lonlat.append(" ");
            if (lon > 0) {
                lonlat.append(longitudeEast);
                lonlat.append(" ");
                lonlat.append(dblToLocation(lon));
            } else {
                lonlat.append(longitudeWest);
                lonlat.append(" ");
                lonlat.append(dblToLocation(lon * -1.0D));
            }
        }
        return lonlat.toString();
    }

    /**
     * Expects non-negative degrees, as getLatitudeLongitude supplies, and truncates each part
     * instead of rounding: 25.0478 gives 25 degrees, 0.0478 × 60 = 2.868 gives 2 minutes, 0.868 ×
     * 60 ≈ 52.08 gives 52 seconds, so "25°2′52″".
     */
    public static String dblToLocation(double dblLocation) {
        StringBuilder result = new StringBuilder("");
        int degree = (int) dblLocation;
        result.append(String.valueOf(degree));
        double minutes = (dblLocation - degree) * 60;
        int minute = (int) minutes;
        result.append("°");
        result.append(String.valueOf(minute));
        double second = (minutes - minute) * 60;
        result.append("′");
        result.append(String.valueOf((int) second));
        result.append("″");
        return result.toString();
    }
}
