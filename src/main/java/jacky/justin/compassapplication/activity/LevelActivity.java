package jacky.justin.compassapplication.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.MaterialToolbar;

import jacky.justin.compassapplication.R;
import jacky.justin.compassapplication.compassassistant.CompassAssistant;
import jacky.justin.compassapplication.helper.LocaleHelper;
import jacky.justin.compassapplication.helper.ThemeHelper;

/**
 * Activity that displays a level view, allowing the user to see the orientation of the device.
 * Implements CompassAssistantListener to receive compass events.
 */
public class LevelActivity extends AppCompatActivity implements CompassAssistant.CompassAssistantListener {

    private static final String TAG = "LevelActivity";

    /**
     * Readings that change by less than this on both X and Y are dropped, to limit redraws.
     */
    private static final float ANGLE_THRESHOLD = 1.0F;
    private float lastX = 0.0F;
    private float lastY = 0.0F;

    private LevelView levelView;
    private LinearLayoutCompat linearLayoutLevel;

    private CompassAssistant compassAssistant;
    /**
     * Makes tearDown idempotent, since onPause, onStop and onDestroy can all call it in one
     * teardown.
     */
    private boolean isDestroyed = false;
    /**
     * Guards against registering a second CompassAssistant on repeated onResume calls without a
     * teardown in between.
     */
    private boolean isonResume = false;

    /**
     * Called when the activity is starting. Sets the content view and initializes the layout.
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set the theme
        ThemeHelper.applyTheme(this, PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString("key_themes", "dark"));

        // Theme first, then super, as in the other activities, so the layout inflates with the
        // chosen theme.
        super.onCreate(savedInstanceState);
        // Lock the orientation on API 30+, otherwise force portrait
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Set the content view
        setContentView(R.layout.activity_level);

        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initMaterialToolbar(); // Initialize the toolbar
        initView(); // Initialize the level view
    }

    /**
     * Initialize the LevelView and add it to the layout.
     */
    private void initView() {
        linearLayoutLevel = findViewById(R.id.linearlayout_level);
        // Initialize the level view and add it to the layout
        levelView = new LevelView(this);
        LinearLayoutCompat.LayoutParams layoutLevel = new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.MATCH_PARENT);
        // LevelView fills the container; its size arrives through onSizeChanged before offsets can
        // be scaled.
        linearLayoutLevel.addView(levelView, layoutLevel);
    }

    /**
     * Initialize the MaterialToolbar.
     * Includes setting the navigation icon and title.
     */
    private void initMaterialToolbar() {
        MaterialToolbar appbar = findViewById(R.id.topAppBar);
        appbar.setTitle(getResources().getString(R.string.item_level));
        setSupportActionBar(appbar);
        appbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Attach the base context for language preference.
     * @param newBase the new base context
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase,
                PreferenceManager.getDefaultSharedPreferences(newBase).getString("key_languages", "")));
    }

    /**
     * Called when the activity will start interacting with the user.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");

        // Cleared so the next pause, stop or destroy tears down the listener registered here.
        isDestroyed = false;
        if (!isonResume) {
            isonResume = true;
            // Check if the device supports accelerometer and magnetometer sensors
            compassAssistant = new CompassAssistant(this);
            // Both sensors are needed; without either one no listener is registered and the level
            // never moves.
            if (compassAssistant.getAccelerometer() != null && compassAssistant.getMagnetometer() != null) {
                Log.i(TAG, "onResume() compassAssistant 加載監聽");
                compassAssistant.addListener(this);
                compassAssistant.start();
            } else {
                Log.i(TAG, "NoSensorView");
                if (compassAssistant != null) {
                    compassAssistant = null;
                }
            }
        }
        // Logs the native heap in whole MiB, for example 52428800 bytes gives 50.
        Log.i(TAG, "BBB    onResume>>>>>>>>>>" + Debug.getNativeHeapSize() / 1048576L);
    }

    /**
     * Called when the activity is going into the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Tears down early only when finishing; otherwise onStop handles it.
        if (isFinishing()) {
            tearDown();
        }
        Log.i(TAG, "onPause()");
    }

    /**
     * Called after your activity has been stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart()");
    }

    /**
     * Called when the activity is becoming visible to the user.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart()");
        Log.i(TAG, "AAA    onStart>> " + Debug.getNativeHeapSize() / 1048576L);
    }

    /**
     * Called when the activity is no longer visible to the user.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop()");
        // Stops sensor updates whenever the activity is hidden; onResume re-creates the assistant
        // because isonResume is reset.
        tearDown();
    }

    /**
     * Called to do final cleanup before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        tearDown();
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
    }

    /**
     * Stops the compass assistant and removes the listener.
     */
    private void tearDown() {
        Log.i(TAG, "destroy()");
        if (isDestroyed) {
            // Already torn down since the last onResume; stopping again is skipped.
            return;
        }
        if (compassAssistant != null) {
            compassAssistant.stop();
            compassAssistant.removeListener(this);
        }
        // Reset so the next onResume builds and starts a fresh assistant.
        isonResume = false;
        isDestroyed = true;
    }

    /**
     * Called when the accuracy of the compass changes.
     * @param i the new accuracy
     */
    @Override
    public void onAccuracyChange(int i) {
        // Empty implementation
    }

    /**
     * Called when the compass starts.
     */
    @Override
    public void onCompassStarted() {
        // Empty implementation
    }

    /**
     * Called when the compass stops.
     */
    @Override
    public void onCompassStopped() {
        // Empty implementation
    }

    /**
     * Called when there is a new reading for the angle to magnetic north
     * @param angleToMagneticNorth
     */
    @Override
    public void onNewDegreesToNorth(float angleToMagneticNorth) {
        // Not used in this activity
    }

    /**
     * Called when there is a new reading for the angle to magnetic north filtered by a low-pass filter
     * @param degreesToNorth
     */
    @Override
    public void onNewSmoothedDegreesToNorth(float degreesToNorth) {
        // Not used in this activity
    }

    /**
     * Called when a new XYZ reading is available from the sensors.
     * @param x the new X value.
     * @param y the new Y value.
     * @param z the new Z value.
     */
    @Override
    public void onNewXyz(float x, float y, float z) {
        // Calculate the change in X and Y values since the last update
        float deltaX = Math.abs(x - lastX);
        // Both deltas are measured from the last accepted reading, not the last received one, so
        // slow drift eventually passes the threshold.
        float deltaY = Math.abs(y - lastY);

        // If the change in X and Y values is less than the threshold, return
        if (deltaX < ANGLE_THRESHOLD && deltaY < ANGLE_THRESHOLD) {
            // Only skipped when both axes are under 1.0; a change on either axis alone triggers an
            // update.
            return;
        }

        // Update the last X and Y values
        lastX = x;
        // lastX and lastY are written on the sensor callback thread and read only there.
        lastY = y;

        // Update the level view on the main thread
        runOnUiThread(() -> levelView.onNewXyz(x, y, 0));
    }
}
