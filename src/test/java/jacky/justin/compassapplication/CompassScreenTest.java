/*
 * Drives the compass screen, MainActivity, through Robolectric with faked sensors, location
 * providers and permission answers, and checks what a user would see. This covers the degree text
 * and dial rotation, the level bubble, the accuracy image, the no-compass and no-GPS states, the
 * permission dialogs and the provider and coordinate texts. Device supplies the sensor readings
 * and providers; the helpers here read views, wait for the accuracy image and answer the
 * permission request. The last tests call CompassAssistant, SimpleKalmanFilter and dblToLocation
 * directly to check smoothing, the true-north correction and coordinate formatting.
 */
package jacky.justin.compassapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import jacky.justin.compassapplication.activity.AccuracyActivity;
import jacky.justin.compassapplication.compass.CompassViewLevel;
import jacky.justin.compassapplication.compass.CompassViewNew;
import jacky.justin.compassapplication.compassassistant.CompassAssistant;
import jacky.justin.compassapplication.compassassistant.SimpleKalmanFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompassScreenTest {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private Application app;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // GPS and network are enabled before each test, so whether a screen registers for them
        // depends only on the permission and the switches.
        locations = Device.locationProviders();
    }

    private ActivityController<MainActivity> start() {
        // setup runs create, start and resume and makes the activity visible, so registrations
        // made while starting are in place when a test looks.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Location fix(String provider, double latitude, double longitude, double altitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        // Stamped with the current time, so each fix carries a current time.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static SensorEventListener compassListener() {
        // Exactly one sensor listener must be registered; accuracy reports are sent to it
        // directly.
        assertEquals(1, Device.shadowSensors().getListeners().size());
        return Device.shadowSensors().getListeners().get(0);
    }

    /** The accuracy image is decoded on a worker thread and then set on the main looper. */
    private static Bitmap accuracyImage(MainActivity activity) throws InterruptedException {
        ImageView button = activity.findViewById(R.id.id_button_accuracy);
        // Polls the main looper up to 200 times with 10 ms sleeps, about two seconds, because the
        // bitmap reaches the looper only after the worker thread finishes decoding.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (button.getDrawable() instanceof BitmapDrawable) return ((BitmapDrawable) button.getDrawable()).getBitmap();
            Thread.sleep(10);
        }
        throw new AssertionError("no accuracy image");
    }

    private static boolean shows(Bitmap shown, int drawable) {
        // Compares pixels with the decoded resource, so the check proves which drawable is shown,
        // not just that one is.
        return shown.sameAs(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable));
    }

    @Test
    public void headingTurnsDialAndDegreeText() {
        Device.addCompassSensors();
        MainActivity activity = start().get();

        // 200 readings let the smoothing settle; idleFor then runs two seconds of posted work so
        // the dial and text reach the new heading.
        Device.face(90, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        String degree = text(activity, R.id.id_textviewDegree);
        assertTrue(degree, degree.endsWith("°"));
        // "90°" parses to 90; one degree of tolerance allows for smoothing that has not fully
        // converged.
        assertEquals(90, Integer.parseInt(degree.replace("°", "")), 1);
        float rotation = ReflectionHelpers.getField(Screens.childOf((ViewGroup) activity.findViewById(R.id.id_relativelayout_main), CompassViewNew.class), "currentRotation");
        // The dial turns against the heading: facing 90 gives a rotation of 360 - 90 = 270.
        assertEquals(270, rotation, 1.5);
    }

    @Test
    public void levelBubbleMovesOnTiltOfOneDegreeOrMore() {
        Device.addCompassSensors();
        MainActivity activity = start().get();
        CompassViewLevel level = Screens.childOf((ViewGroup) activity.findViewById(R.id.id_relativelayout_main), CompassViewLevel.class);

        // The expected offsets are twice each reading with y negated: (10, 5) gives xOffset 20 and
        // yOffset -10.
        activity.onNewXyz(10, 5, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20f, (float) ReflectionHelpers.getField(level, "xOffset"), 0.01);
        assertEquals(-10f, (float) ReflectionHelpers.getField(level, "yOffset"), 0.01);

        // Each axis moves 0.9 from the values last applied, less than one, so the bubble stays at
        // xOffset 20.
        activity.onNewXyz(10.9f, 4.1f, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20f, (float) ReflectionHelpers.getField(level, "xOffset"), 0.01);

        // y is now 1.5 away from the 5 last applied, so it moves to -2 × 3.5 = -7; the x change of
        // 0.9 still does not count.
        activity.onNewXyz(10.9f, 3.5f, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-7f, (float) ReflectionHelpers.getField(level, "yOffset"), 0.01);
    }

    @Test
    public void accuracyShowsItsImageOpensHelpAndSurvivesRecreation() throws Exception {
        Device.addCompassSensors();
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        Sensor magnetometer = Device.sensors().getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Hidden until the first accuracy report arrives.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.id_button_accuracy).getVisibility());

        // Pairs of sensor accuracy status and the image it should show; status 0,
        // SENSOR_STATUS_UNRELIABLE, maps to button_accuracy9.
        int[][] statusImages = {{1, R.drawable.button_accuracy1}, {2, R.drawable.button_accuracy2},
                {3, R.drawable.button_accuracy3}, {0, R.drawable.button_accuracy9}};
        for (int[] statusImage : statusImages) {
            ((ImageView) activity.findViewById(R.id.id_button_accuracy)).setImageDrawable(null);
            compassListener().onAccuracyChanged(magnetometer, statusImage[0]);
            assertTrue("status " + statusImage[0], shows(accuracyImage(activity), statusImage[1]));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_button_accuracy).getVisibility());

        activity.findViewById(R.id.id_button_accuracy).performClick();
        assertEquals(AccuracyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        compassListener().onAccuracyChanged(magnetometer, 2);
        // Waits for the status 2 image, so the state saved on recreation already includes it.
        accuracyImage(activity);
        MainActivity recreated = controller.recreate().get();
        assertEquals(View.VISIBLE, recreated.findViewById(R.id.id_button_accuracy).getVisibility());
        // The recreated screen keeps the visibility and the last status image without any new
        // sensor report.
        assertTrue(shows(accuracyImage(recreated), R.drawable.button_accuracy2));
    }

    @Test
    public void missingSensorShowsNoCompass() {
        // Only an accelerometer: without a magnetometer the no-compass text shows and no sensor
        // listener is registered.
        Device.addSensors(Sensor.TYPE_ACCELEROMETER);
        MainActivity activity = start().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_nocompass).getVisibility());
        assertTrue(Device.shadowSensors().getListeners().isEmpty());
    }

    @Test
    public void withBothSensorsNoCompassTextStaysHidden() {
        Device.addCompassSensors();
        MainActivity activity = start().get();

        assertEquals(View.GONE, activity.findViewById(R.id.id_nocompass).getVisibility());
        assertEquals(1, Device.shadowSensors().getListeners().size());
    }

    private static void answerPermission(MainActivity activity, int result) {
        // The screen must have asked for fine location; a missing request fails here.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(FINE, request.requestedPermissions[0]);
        // Discards one started activity, if any, so assertOpensAppSettings later sees only intents
        // started after the answer.
        shadowOf(activity).getNextStartedActivity();
        // Passes the answer straight to the callback with the request's own code, then runs the
        // main looper so dialogs and registrations appear.
        activity.onRequestPermissionsResult(request.requestCode, new String[]{FINE}, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(AlertDialog dialog) {
        // The positive button carries the action under test; idling runs what the click posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private void assertOpensAppSettings(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The settings screen opens for this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }

    @Test
    public void deniedPermissionLeadsToAppSettings() {
        // Nothing is granted, so the no-GPS button shows and the screen has requested the
        // permission while starting.
        MainActivity activity = start().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_nogps_button).getVisibility());

        answerPermission(activity, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.permission_alert2_title), title(dialog));
        press(dialog);
        assertOpensAppSettings(activity);

        // The no-GPS button leads to the same settings screen as the dialog.
        activity.findViewById(R.id.id_nogps_button).performClick();
        assertOpensAppSettings(activity);
    }

    @Test
    public void earlierDenialShowsRationaleFirst() {
        // Makes the rationale check answer true, as it does after an earlier denial.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        MainActivity activity = start().get();

        assertEquals(app.getString(R.string.permission_alert1_title), title(latestDialog()));
        // The rationale dialog comes before any request; pressing it issues the request that
        // answerPermission then answers.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        press(latestDialog());
        answerPermission(activity, PackageManager.PERMISSION_GRANTED);
    }

    @Test
    public void grantedPermissionStartsLocation() {
        MainActivity activity = start().get();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());

        // Granted in the shadow too, so a permission check by the screen agrees with the result
        // passed to the callback.
        shadowOf(app).grantPermissions(FINE);
        answerPermission(activity, PackageManager.PERMISSION_GRANTED);

        assertFalse(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.id_nogps_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_gps).getVisibility());
    }

    @Test
    public void locationFillsProviderCoordinatesAndElevation() {
        shadowOf(app).grantPermissions(FINE);
        // Last known fix at 25.0375, 121.5637: 0.0375 × 60 = 2.25 gives 2′ and 0.25 × 60 = 15″;
        // 0.5637 × 60 = 33.822 gives 33′ and 0.822 × 60 = 49.32 gives 49″.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 25.0375, 121.5637, 12.7));
        MainActivity activity = start().get();

        // A last known fix is labelled Last[provider], and the spinner stays visible because no
        // live fix has come yet.
        assertEquals("Last[GPS]", text(activity, R.id.id_textviewName));
        assertEquals("North 25°2′15″ East 121°33′49″", text(activity, R.id.id_textviewLocation));
        // The elevation 12.7 is shown truncated to 12.
        assertEquals("Elevation  12  m", text(activity, R.id.id_textviewHeight));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar_Spinner).getVisibility());

        // Negative latitude and longitude give South and West: 0.8688 × 60 = 52.128 gives 52′ and
        // 0.128 × 60 = 7.68 gives 7″, so seconds are truncated, not rounded.
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, -33.8688, -151.2093, 3));
        shadowOf(Looper.getMainLooper()).idle();
        // A live fix shows the bare provider name and hides the spinner.
        assertEquals("GPS", text(activity, R.id.id_textviewName));
        assertEquals("South 33°52′7″ West 151°12′33″", text(activity, R.id.id_textviewLocation));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar_Spinner).getVisibility());
    }

    @Test
    public void switchesChooseTheProvider() {
        shadowOf(app).grantPermissions(FINE);
        // commit finishes the write before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_switch_gps", false).commit();
        start();
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        // With the GPS switch off only the network provider is registered; the network switch
        // keeps its default.
        assertFalse(locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void bothSwitchesOffRequestNothingAndHideTheSpinner() {
        shadowOf(app).grantPermissions(FINE);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("key_switch_gps", false).putBoolean("key_switch_net", false).commit();
        MainActivity activity = start().get();

        // With both switches off no provider is registered and the spinner is hidden.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar_Spinner).getVisibility());
    }

    /** Starts the assistant and collects the smoothed headings it reports, in 0..360 degrees. */
    private static List<Float> headingsOf(CompassAssistant assistant) {
        List<Float> headings = new ArrayList<>();
        assistant.addListener(new CompassAssistant.CompassAssistantListener() {
            public void onNewDegreesToNorth(float degrees) {}
            // The reported smoothed value is negated and the double modulo maps it into 0..360: a
            // reported -10 becomes 10, a reported 10 becomes 350.
            public void onNewSmoothedDegreesToNorth(float degrees) { headings.add(((-degrees % 360) + 360) % 360); }
            public void onNewXyz(float x, float y, float z) {}
            public void onAccuracyChange(int accuracy) {}
            public void onCompassStarted() {}
            public void onCompassStopped() {}
        });
        // The listener is added before start, so the first readings are not missed.
        assistant.start();
        return headings;
    }

    @Test
    public void smoothingCrossesNorthTheShortWay() {
        Device.addCompassSensors();
        List<Float> headings = headingsOf(new CompassAssistant(app));
        Device.face(350, 200);
        assertEquals(350, headings.get(headings.size() - 1), 1);
        headings.clear();

        Device.face(10, 200);
        assertFalse(headings.isEmpty());
        for (float heading : headings) {
            // Every step from 350 to 10 must stay within 349..360 or 0..11, so the smoothing
            // passes through north instead of sweeping back through 180.
            assertTrue("went the long way: " + heading, heading >= 349 || heading <= 11);
        }
        assertEquals(10, headings.get(headings.size() - 1), 1);
    }

    @Test
    public void aLocationTurnsTheHeadingToTrueNorth() {
        Device.addCompassSensors();
        // Declination at 61.2 N, 149.9 W; requiring more than 5 degrees keeps the correction
        // clearly apart from the one-degree tolerance below.
        float declination = new GeomagneticField(61.2f, -149.9f, 0, System.currentTimeMillis()).getDeclination();
        assertTrue(Math.abs(declination) > 5);
        List<Float> headings = headingsOf(new CompassAssistant(app, fix(LocationManager.GPS_PROVIDER, 61.2, -149.9, 0)));

        Device.face(90, 200);
        // With a fix the assistant reports the magnetic heading 90 plus the declination.
        assertEquals(90 + declination, headings.get(headings.size() - 1), 1);
    }

    @Test
    public void azimuthSmoothingStartsAtTheFirstHeadingAndFollowsLaterOnes() {
        SimpleKalmanFilter filter = new SimpleKalmanFilter();
        assertEquals(200, filter.smoothAzimuth(200), 0.01);
        // The second estimate moves 85 of the 100 degrees from 200 toward 100: 200 + 0.85 × (100 -
        // 200) = 115.
        assertEquals(115, filter.smoothAzimuth(100), 0.01);
    }

    @Test
    public void degreesMinutesSecondsTruncate() {
        assertEquals("25°2′15″", MainActivity.dblToLocation(25.0375));
        assertEquals("0°30′0″", MainActivity.dblToLocation(0.5));
        // 179.99999 gives 59.9994 minutes and 59.964 seconds; truncation keeps 179°59′59″ where
        // rounding would carry over to 180°.
        assertEquals("179°59′59″", MainActivity.dblToLocation(179.99999));
    }
}
