/*
 * Runs the main compass screen, which shows the heading, a tilt level, the sensor-accuracy badge
 * and the current coordinates and elevation, and has buttons that open the other screens. Sensor
 * callbacks from CompassAssistant and location callbacks from LocationGpsSingle write into one
 * shared CompassData and post Messages to mHandler on the main looper, which updates the views
 * according to the message code. onResume builds and starts a compass assistant and, when
 * fine-location permission is held, starts location updates; onStop's tearDown stops both and
 * clears pending messages. The isOnResume and isDestroyed flags make start and teardown each run
 * once per foreground period. The language and theme preferences are applied at attach and create
 * time, and a language change seen in onResume restarts the activity.
 */
package jacky.justin.compassapplication;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import jacky.justin.compassapplication.activity.AccuracyActivity;
import jacky.justin.compassapplication.activity.LevelActivity;
import jacky.justin.compassapplication.compass.CompassData;
import jacky.justin.compassapplication.compass.CompassViewLevel;
import jacky.justin.compassapplication.compass.CompassViewNew;
import jacky.justin.compassapplication.compass.InterfaceCompassView;
import jacky.justin.compassapplication.compassassistant.CompassAssistant;
import jacky.justin.compassapplication.gpsinfor.GpsInformationActivity;
import jacky.justin.compassapplication.helper.LocaleHelper;
import jacky.justin.compassapplication.helper.PermissionsHelper;
import jacky.justin.compassapplication.helper.ScreenHelp;
import jacky.justin.compassapplication.helper.ThemeHelper;
import jacky.justin.compassapplication.location.LocationGpsSingle;
import jacky.justin.compassapplication.location.LocationHelper;
import jacky.justin.compassapplication.settings.SettingsActivity;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements LocationHelper, CompassAssistant.CompassAssistantListener {
    private static final String TAG = "MainActivity";
    /**
     * Tilt values reach the level view only when at least one axis has moved by this much or more
     * since the last value that was forwarded.
     */
    private static final float ANGLE_THRESHOLD = 1;
    private ProgressBar progressBar;
    private AdView mAdView = null;
    private RelativeLayout layoutMain;
    private CompassViewLevel compassViewLevel;
    private CompassViewNew compassViewNew;
    private AppCompatTextView textview_nocompass;
    private AppCompatImageView buttonAccuracy;
    private int accuracyImageId; // the image last asked for on buttonAccuracy
    private AppCompatImageView buttonSetup;
    private AppCompatImageView button_level, button_gps;
    private AppCompatButton button_nogps;
    /**
     * Views that receive heading updates from message 0; only compassViewNew is added, and the
     * level view gets tilt directly through handlerOnNewXyz.
     */
    public ArrayList<InterfaceCompassView> mInterfaceCompassView = new ArrayList<>();
    private CompassAssistant compassAssistant;
    private String languageValue = "";
    /**
     * 100 marks that no accuracy reading exists yet; any other value is the last status seen, kept
     * across recreation through onSaveInstanceState.
     */
    private int bundle_accuracy = 100;
    /**
     * isOnResume blocks a second start while the activity is already running, and isDestroyed
     * blocks a second teardown; onResume and tearDown flip both.
     */
    private boolean isDestroyed = false, isOnResume = false, isRemoveAds = false;
    private boolean isPermissions = false, isNoSensor = false;
    /**
     * Last tilt actually forwarded, not the last one received, so slow drift adds up until it
     * crosses ANGLE_THRESHOLD.
     */
    private float lastX = 0, lastY = 0;
    private Thread thread = null;
    private LocationGpsSingle locationGpsSingle;
    private CompassData compassData;
    private AppCompatTextView textViewDegree, textViewName, textViewLocation, textViewHeight;
    @SuppressLint({"new Api", "HandlerLeak", "LongLogTag"})
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The heading travels in arg2 as an int, so both handlers get whole degrees even
                // though they take floats.
                int newDegree = msg.arg2;
                handlerOnNewSmoothedDegreesToNorth(newDegree);
                handlerOnNewDegreesToNorth(newDegree);
            } else if (msg.what == 1) {
                int status = msg.arg1;
                handlerOnAccuracyChange(status);
            } else if (msg.what == 2) {
                CompassData mCompassData = (CompassData) msg.obj;
                float x = mCompassData.xAngle;
                float y = mCompassData.yAngle;
                handlerOnNewXyz(x, y, 0);
            } else if (msg.what == 11) {
                CompassData mCompassData = (CompassData) msg.obj;
                textViewName.setText(mCompassData.provider);
                textViewLocation.setText(mCompassData.coordinates);
                textViewHeight.setText(mCompassData.elevation);
            }
        }
    };
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED; a refusal leads to the dialog that points to the app settings
     * page.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    isPermissions = true;
                    onPermissionGranted();
                } else {
                    showSettingsRedirectDialog();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before installSplashScreen and super.onCreate so that the
        // first inflated views use it.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String theme = prefs.getString("key_themes", "dark");
        ThemeHelper.applyTheme(this, theme);
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        // From API level R the screen is locked to whatever orientation it has now; older versions
        // are forced to portrait.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_main);
        // Restores the last accuracy status, so onResume can show the badge again before the
        // sensor reports.
        if (savedInstanceState != null) {
            bundle_accuracy = savedInstanceState.getInt("bundle_accuracy");
        }
        Window window = getWindow();
        // Keeps the display awake while the compass is on screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isRemoveAds = PrefManager.getInstance().getAdsPreferences(this);
        mAdView = findViewById(R.id.adView);
        // The ad is loaded only when the stored preference says ads are not removed; onResume
        // checks the same preference again to show or hide the view.
        if (!isRemoveAds) {
            AdRequest.Builder builder = new AdRequest.Builder();
            mAdView.loadAd(builder.build());
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        // Stored so onResume can see whether the language changed in Settings and restart the
        // activity.
        languageValue = prefs.getString("key_languages", "");
        // The launch counter is increased first and then read back, so the logged value includes
        // this launch.
        PrefManager.getInstance().setLaunchCountPreferences(this);
        int key_launch_count = PrefManager.getInstance().getLaunchCountPreferences(this);
        Log.i(TAG, "key_launch_count=" + String.valueOf(key_launch_count));
        // Without both sensors there is no accuracy to show, so the restored value is dropped
        // back to 100 and the button stays hidden.
        isNoSensor = toCheckSensor();
        if (isNoSensor) {
            bundle_accuracy = 100;
        }
        // Must exist before initView and before any sensor or location callback, since they all
        // write into it.
        compassData = new CompassData();
        initView(MainActivity.this);
        LocationManager locationManager = (LocationManager) MainActivity.this.getSystemService(LOCATION_SERVICE);
        // The activity registers itself as the LocationHelper that receives UpdateLocation and
        // UpdateLastLocation.
        locationGpsSingle = new LocationGpsSingle(MainActivity.this, locationManager);
        locationGpsSingle.toAddLocationHelper(MainActivity.this);
        isPermissions = PermissionsHelper.hasLocationPermission(this);
        // With permission already held, location starts later from onResume; without it, the
        // request flow starts here, and on a grant it calls initData.
        if (!isPermissions) {
            Log.i(TAG, "尚未取得定位權限");
            toCheckLocationPermission();
        }
    }

    /**
     * Starts location lookup using the two switch preferences, both true by default, and puts the
     * provider label in place before the first fix arrives.
     */
    private void initData() {
        compassData.provider = toGetProviderString();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean isGps = prefs.getBoolean("key_switch_gps", true);
        boolean isNet = prefs.getBoolean("key_switch_net", true);
        locationGpsSingle.initLocation(isGps, isNet);
        Log.i(TAG, "isGps=" + isGps + " isNet=" + isNet);
        // With both sources switched off nothing will report, so the spinner stays hidden.
        if (!isGps && !isNet) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Swaps the settings shortcut for the GPS-information button, because permission is known
        // to be held at this point.
        button_nogps.setVisibility(View.GONE);
        button_gps.setVisibility(View.VISIBLE);
    }

    private void initView(Activity activity) {
        Log.i(TAG, "initView()");
        ScreenHelp.toGetScreenWidthPx(MainActivity.this);
        ScreenHelp.toGetTextSizeForWidth(MainActivity.this);
        progressBar = findViewById(R.id.progressBar_Spinner);
        layoutMain = findViewById(R.id.id_relativelayout_main);
        textViewDegree = findViewById(R.id.id_textviewDegree);
        textViewName = findViewById(R.id.id_textviewName);
        textViewLocation = findViewById(R.id.id_textviewLocation);
        textViewHeight = findViewById(R.id.id_textviewHeight);
        textview_nocompass = findViewById(R.id.id_nocompass);
        button_nogps = findViewById(R.id.id_nogps_button);
        // Opens this app's details page in system settings, where the user can grant location
        // permission by hand.
        button_nogps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*** 點擊開啟"權限"設定頁*/
                final Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(i);
            }
        });
        buttonAccuracy = findViewById(R.id.id_button_accuracy);
        // Hidden until an accuracy status arrives or one is restored; handlerOnAccuracyChange
        // makes it visible.
        buttonAccuracy.setVisibility(View.INVISIBLE);
        buttonAccuracy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, AccuracyActivity.class);
                startActivity(intent);
            }
        });
        buttonSetup = findViewById(R.id.button_setup);
        buttonSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
        button_level = findViewById(R.id.button_level);
        button_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, LevelActivity.class);
                startActivity(intent);
            }
        });
        button_gps = findViewById(R.id.button_gps);
        button_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, GpsInformationActivity.class);
                startActivity(intent);
            }
        });
        // The level view is added before the compass view, so in the RelativeLayout the compass is
        // drawn above it.
        compassViewLevel = new CompassViewLevel(this);
        LinearLayoutCompat.LayoutParams lp_compass_level = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        layoutMain.addView(compassViewLevel, lp_compass_level);
        compassViewNew = new CompassViewNew(this);
        mInterfaceCompassView.add(compassViewNew);
        LinearLayoutCompat.LayoutParams lp_compass = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        layoutMain.addView(compassViewNew, lp_compass);
    }

    /**
     * Returns true when either the accelerometer or the magnetometer is absent, meaning the
     * heading cannot be computed.
     */
    private boolean toCheckSensor() {
        Context context = MainActivity.this;
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        return accelerometer == null || magnetometer == null;
    }

    /***
     * do the "定位權限" check
     */
    public void toCheckLocationPermission() {
        // Three outcomes: permission already granted leads straight to initData; a denied request
        // that the system says deserves an explanation shows the rationale dialog first; otherwise
        // the system prompt is launched directly.
        Log.i(TAG, "checkLocationPermission()");
        int status = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        Log.i(TAG, "Permission status: " + status);
        if (status == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "Permission granted");
            isPermissions = true;
            onPermissionGranted();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showPermissionRationaleDialog();
            } else {
                Log.i(TAG, "Requesting permission directly");
                requestPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
    }

    /***
     * Ask for the permission
     **/
    private void showPermissionRationaleDialog() {
        // Cancel only closes the dialog, so location stays off until the no-GPS button or a later
        // check asks again.
        new AlertDialog.Builder(this).setTitle(R.string.permission_alert1_title).setMessage(R.string.permission_alert1_des).setPositiveButton(R.string.item_ok, (dialog, which) -> {
            requestPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        }).setNegativeButton(R.string.item_cancel, null).create().show();
    }

    /***
     * Open the app settings page to grant the permission
     **/
    private void showSettingsRedirectDialog() {
        // Cancel leaves permission refused; onResume checks it again when the user comes back from
        // settings.
        new AlertDialog.Builder(this).setTitle(R.string.permission_alert2_title).setMessage(R.string.permission_alert2_des).setPositiveButton(R.string.item_ok, (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }).setNegativeButton(R.string.item_cancel, null).create().show();
    }

    /**
     * Called from the permission check, the launcher callback and onResume, so initData can run
     * more than once; each call restarts location with the current preferences.
     */
    private void onPermissionGranted() {
        Log.i(TAG, "onPermissionGranted 開始執行定位邏輯...");
        if (isPermissions) {
            initData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the activity is recreated.
        outState.putInt("bundle_accuracy", bundle_accuracy);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every resource lookup in this activity uses the locale from the
        // stored language preference.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        String currentLanguageCode = preferences.getString("key_languages", "");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, currentLanguageCode));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
        isFinishing();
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
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");
        //Here, resume the ads of mAdView
        if (mAdView != null) {
            mAdView.resume();
        }
        isRemoveAds = PrefManager.getInstance().getAdsPreferences(this);
        if (mAdView != null) {
            if (!isRemoveAds) {
                mAdView.setVisibility(View.VISIBLE);
            } else {
                mAdView.setVisibility(View.GONE);
            }
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String vSelect = prefs.getString("key_languages", "");
        // A different language takes effect only through a new base context, so the activity
        // finishes and starts again with the same intent.
        if (!languageValue.equals(vSelect)) {
            Intent in = getIntent();
            finish();
            startActivity(in);
        } else {
            isDestroyed = false;
            Log.i(TAG, "onResume() isonResume ".concat(String.valueOf(isOnResume)));
            // isOnResume guards against starting a second CompassAssistant. tearDown clears it in
            // onStop, so every return to the foreground builds a fresh one.
            if (!isOnResume) {
                isOnResume = true;
                compassAssistant = new CompassAssistant(MainActivity.this);
                // Without either sensor the assistant is dropped and no listener is attached, so
                // the heading and tilt views get no updates.
                if (compassAssistant.getAccelerometer() == null || compassAssistant.getMagnetometer() == null) {
                    if (compassAssistant != null) {
                        compassAssistant = null;
                    }
                    isNoSensor = true;
                } else {
                    compassAssistant.addListener(MainActivity.this);
                    compassAssistant.start();
                }
                if (isNoSensor) {
                    textview_nocompass.setVisibility(View.VISIBLE);
                } else {
                    textview_nocompass.setVisibility(View.GONE);
                }
                Log.i(TAG, "onResume() bundle_accuracy=" + bundle_accuracy);
                // Puts the accuracy badge back in the state restored from the bundle, or keeps it
                // hidden when no reading was ever made.
                if (bundle_accuracy == 100) {
                    buttonAccuracy.setVisibility(View.INVISIBLE);
                } else {
                    handlerOnAccuracyChange(bundle_accuracy);
                }
                // Checked again on every resume so that permission granted in system settings
                // starts location right away; otherwise the no-GPS shortcut is shown in place of
                // the GPS button.
                isPermissions = PermissionsHelper.hasLocationPermission(this);
                if (isPermissions) {
                    Log.i(TAG, "使用者在設定頁開啟權限");
                    onPermissionGranted();
                } else {
                    button_nogps.setVisibility(View.VISIBLE);
                    button_gps.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Logs the native heap size in whole mebibytes, since 1048576 bytes is one MiB.
        Log.i(TAG, "BBB    onResume>>>>>>>>>>" + (Debug.getNativeHeapSize() / 1048576L));
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop()");
        tearDown();
    }

    private void tearDown() {
        Log.i(TAG, "destroy()");
        // onDestroy calls this after onStop has already done so; the flag makes the second call
        // return at once.
        if (isDestroyed) return;
        try {
            locationGpsSingle.removeLocationUpdatesListener();
            if (compassAssistant != null) {
                compassAssistant.stop();
                compassAssistant.removeListener(this);
            }
            // Drops queued heading, tilt and location messages so none of them touch the views
            // after the activity stops.
            mHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            Log.e(TAG, "Destroy error: " + e.getMessage());
        }
        // Clearing isOnResume lets the next onResume build a new assistant and start location
        // again.
        isOnResume = false;
        isDestroyed = true;
    }

    @Override
    protected void onDestroy() {
        // Runs the same teardown in case onStop did not, then releases the ad view.
        tearDown();
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
    }

    /**
     * GPS wins when both switches are on; with both off the label is "--", and otherwise the
     * search label and the source name are joined with a hyphen.
     */
    private String toGetProviderString() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean isGps = prefs.getBoolean("key_switch_gps", true);
        boolean isNet = prefs.getBoolean("key_switch_net", true);
        String search_location = getResources().getString(R.string.item_search) + "-";
        String uppercase;
        if (isGps) {
            uppercase = "GPS";
        } else if (isNet) {
            uppercase = "NETWORK";
        } else {
            return "--";
        }
        return search_location + uppercase;
    }

    /**
     * 回傳最新的資訊
     **/
    @Override
    public void UpdateLocation(Location location) {
        Log.i(TAG, "UpdateLocation(Location location)");
        // A live fix ends the search, so the spinner is hidden; the change is posted to the UI
        // thread.
        if (progressBar.getVisibility() != View.INVISIBLE) {
            runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
        }
        if (location != null) {
            compassData.provider = String.valueOf(location.getProvider()).toUpperCase();
            toUpdateLocation(location);
        }
    }

    /**
     * 回傳最後紀錄的資訊
     **/
    @Override
    public void UpdateLastLocation(Location location) {
        Log.i(TAG, "UpdateLastLocation(Location location)");
        // A last-known location may be stale, so the spinner stays visible while a live fix is
        // still awaited.
        if (progressBar.getVisibility() != View.VISIBLE) {
            runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
        }
        if (location != null) {
            String last_location = getResources().getString(R.string.item_last);
            // The provider is wrapped in brackets after the "last" label, so the display shows
            // this value apart from a live fix.
            compassData.provider = last_location + "[" + String.valueOf(location.getProvider()).toUpperCase() + "]";
            toUpdateLocation(location);
        }
    }

    /**
     * 更新gps資訊
     **/
    public void toUpdateLocation(Location location) {
        compassData.coordinates = getLatitudeLongitude(location);
        // Altitude is shown only when the fix has one; otherwise the elevation line is cleared
        // rather than left with an old value.
        if (location.hasAltitude()) {
            try {
                double height = location.getAltitude();
                String elevation = getResources().getString(R.string.item_elevation);
                // The height is cut to whole metres, so 123.9 appears as 123.
                String string_height = String.valueOf((int) height);
                String meter = getResources().getString(R.string.item_meter);
                compassData.elevation = elevation + "  " + string_height + "  " + meter;
            } catch (Exception e) {
                compassData.elevation = "";
            }
        } else {
            compassData.elevation = "";
        }
        // The text views are set from the handler on the main thread, not from this callback's
        // thread.
        Message message = new Message();
        message.what = 11;
        message.obj = compassData;
        mHandler.sendMessage(message);
    }

    /**
     * 取得經緯度的資訊
     **/
    public String getLatitudeLongitude(Location location) {
        // With a null location the result is an empty string.
        StringBuilder currentPosition = new StringBuilder("");
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            String lat_north = getResources().getString(R.string.string_latitude_a);
            String lat_south = getResources().getString(R.string.string_latitude_b);
            String lat_east = getResources().getString(R.string.string_longitude_a);
            String lat_west = getResources().getString(R.string.string_longitude_b);
            // Positive values use the first label; zero and negative values are negated and use
            // the second label, so dblToLocation always gets a value of zero or more.
            if (latitude > 0) {//north
                currentPosition.append(lat_north).append(" ").append(MainActivity.dblToLocation(latitude));
            } else {//south
                latitude = latitude * -1;
                currentPosition.append(lat_south).append(" ").append(MainActivity.dblToLocation(latitude));
            }
            currentPosition.append(" ");
            if (longitude > 0) {//"東經 E"
                currentPosition.append(lat_east).append(" ").append(MainActivity.dblToLocation(longitude));
            } else {//west
                longitude = longitude * -1;
                currentPosition.append(lat_west).append(" ").append(MainActivity.dblToLocation(longitude));
            }
        }
        return currentPosition.toString();
    }

    /**
     * 將現在的座標轉成"度,分秒"的格式
     **/
    public static String dblToLocation(double location) {
        // Each part is truncated, not rounded. For 10.265625, degrees are 10, the fraction times
        // 60 gives 15.9375 so minutes are 15, and 0.9375 times 60 gives 56.25 so seconds are 56,
        // returning 10°15′56″.
        int degress = (int) location;
        String string_degress = String.valueOf(degress);
        double leave = (location - degress) * 60;
        int minute = (int) leave;
        String string_minute = String.valueOf(minute);
        leave = leave - minute;
        leave = leave * 60;
        int second = (int) leave;
        String string_second = String.valueOf(second);
        return string_degress + "°" + string_minute + "′" + string_second + "″";
    }

    /**
     * 角度有變化時才通知畫面更新
     */
    @Override
    public void onNewSmoothedDegreesToNorth(float smoothedDegrees) {
        // Keeps the last three whole-degree headings in compassData.mDegree and posts message 0
        // only when the heading changed and the oldest and newest of the three differ.
        int newDegree = (int) smoothedDegrees;
        int currentDegree = compassData.currentDegree;
        int[] mDegree = compassData.mDegree;
        if (currentDegree != newDegree) {
            mDegree[0] = mDegree[1];
            mDegree[1] = mDegree[2];
            mDegree[2] = newDegree;
            compassData.mDegree = mDegree;
            // The sum reduces to mDegree[0] minus mDegree[2]. With history 10, 11, 12 and a new 11
            // it becomes 11, 12, 11, giving 0, so a step back to the value two readings ago is not
            // shown and currentDegree stays 12.
            int buf = (mDegree[0] - mDegree[1]) + (mDegree[1] - mDegree[2]);
            if (buf != 0) {
                Message message = new Message();
                message.arg1 = currentDegree;
                message.arg2 = newDegree;
                message.what = 0;
                mHandler.sendMessage(message);
                // Updated only when a message is sent, so a suppressed value is compared against
                // the last shown heading next time.
                compassData.currentDegree = newDegree;
            }
        }
    }

    @Override
    public void onAccuracyChange(int status) {
        // Only a change in status is posted, so repeated reports of the same accuracy cause no
        // redraw.
        if (compassData.accuracy != status) {
            compassData.accuracy = status;
            Message message = new Message();
            message.arg1 = status;
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onNewXyz(float azimuth, float pitch, float roll) {
        // Roll is not kept; the handler forwards only azimuth and pitch to the level view.
        compassData.xAngle = azimuth;
        compassData.yAngle = pitch;
        Message message = new Message();
        message.obj = compassData;
        message.what = 2;
        mHandler.sendMessage(message);
    }

    private void handlerOnNewSmoothedDegreesToNorth(float degreesToNorth) {
        // Each registered view receives the raw whole-degree heading; the text label shows the
        // inverted value from handlerOnNewDegreesToNorth.
        for (InterfaceCompassView interfaceCompassView : mInterfaceCompassView) {
            interfaceCompassView.onChangeDegree(degreesToNorth);
        }
    }

    public void handlerOnNewDegreesToNorth(float degreesToNorth) {
        // Brings the value into 0 to 359 even when it is negative, then takes 360 minus it. 90
        // shows 270°, 0 shows 0°, and -30 becomes 330 and then shows 30°.
        int degrees = (int) degreesToNorth % 360;
        degrees = (degrees + 360) % 360;
        degrees = (360 - degrees) % 360;
        String text = String.valueOf(degrees) + "°";
        if (textViewDegree != null) {
            textViewDegree.setText(text);
        }
    }

    public void handlerOnAccuracyChange(int accuracy) {
        // Stored even when the view is missing, so the status survives a save and restore.
        bundle_accuracy = accuracy;
        if (buttonAccuracy != null) {
            if (buttonAccuracy.getVisibility() != View.VISIBLE) {
                runOnUiThread(() -> {
                    buttonAccuracy.setVisibility(View.VISIBLE);
                });
            }
            // Statuses 1, 2 and 3 each have their own image; any other value, including 0, uses
            // the fourth.
            switch (accuracy) {
                case 1:
                    updateAccuracyImage(R.drawable.button_accuracy1);
                    break;
                case 2:
                    updateAccuracyImage(R.drawable.button_accuracy2);
                    break;
                case 3:
                    updateAccuracyImage(R.drawable.button_accuracy3);
                    break;
                default:
                    updateAccuracyImage(R.drawable.button_accuracy9);
                    break;
            }
        }
    }

    /**
     * The bitmap is decoded on a worker thread, and only setImageBitmap runs on the UI thread. A
     * decode that finishes after a newer request is not shown.
     */
    private void updateAccuracyImage(final int drawableId) {
        // This call is made from the handler or from onResume, and the comparison below runs on
        // the UI thread, so the two sides of the check are not read concurrently.
        accuracyImageId = drawableId;
        new Thread(() -> {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
            runOnUiThread(() -> {
                if (drawableId == accuracyImageId) {
                    buttonAccuracy.setImageBitmap(bitmap);
                }
            });
        }).start();
    }

    public void handlerOnNewXyz(float x, float y, float z) {
        // Returns only when both axes moved less than the threshold. With last values 0 and 0, a
        // reading of 0.6 and 0.4 is skipped, and a later 1.2 and 0.4 is forwarded and becomes the
        // new reference.
        if (Math.abs(x - lastX) < ANGLE_THRESHOLD && Math.abs(y - lastY) < ANGLE_THRESHOLD) {
            return;
        }
        lastX = x;
        lastY = y;
        compassViewLevel.onNewXyz(x, y, 0);
    }

    /**
     * Listener hooks this screen does not act on; only the smoothed heading drives the display.
     */
    @Override
    public void onCompassStarted() {
    }

    @Override
    public void onCompassStopped() {
    }

    @Override
    public void onNewDegreesToNorth(float degrees) {
    }

    /**
     * Provider status changes are ignored; the spinner and labels change only through the location
     * callbacks above.
     */
    @Override
    public void UpdateStatus(String provider, int status, Bundle extras) {
    }
}
