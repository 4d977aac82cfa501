package jacky.justin.compassapplication.compassassistant;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This is a compass assistant which provides compass relevant information to interested parties.
 * In the end it measures your devices rotation around its Z-axis to determine a degree value
 * that is indeed relevant for a compass. All you gotta do is to register your activity
 * as a listener on this class to receive compass informations.
 */
public class CompassAssistant implements SensorEventListener {
    private static String TAG = "CompassAssistant";
    /**
     * Interface which must be implemented by this classes listeners to get compass informations
     */
    public interface CompassAssistantListener {
        /**
         * Event called, when new compass degrees to north are available.
         * @param degrees new degree value
         */
        void onNewDegreesToNorth(float degrees);

        /**
         * Event called, when new smoothed compass degrees to north are available.
         * @param degrees new smoothed degree value
         */
        void onNewSmoothedDegreesToNorth(float degrees);

        /**
         * Event called, when new smoothed orientation values are available.
         * @param x smoothed roll in degrees
         * @param y smoothed pitch in degrees
         * @param z azimuth in degrees
         */
        void onNewXyz(float x, float y, float z);

        /**
         * Event called, when magnetometer accuracy has changed.
         * @param accuracy new accuracy value
         */
        void onAccuracyChange(int accuracy);

        /**
         * Event called, when compass was started.
         */
        void onCompassStarted();

        /**
         * Event called, when compass was stopped.
         */
        void onCompassStopped();
    }

    // interactions with android
    private Context context;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    // orientations sensor data
    private float[] lastAccelerometer = new float[3];
    private float[] lastMagnetometer = new float[3];
    private boolean lastAccelerometerSet = false;
    private boolean lastMagnetometerSet = false;

    // other internal data
    private float[] rotationMatrix = new float[9];
    private float[] orientation = new float[3];
    private float currentDegree = 0f;

    // additional informations
    private int currentAccuracy = 9;
    /**
     * Forces a first accuracy report from the first magnetometer event, since onAccuracyChanged may
     * not fire on its own.
     */
    private boolean accuracyReceived = false;
    private float declination = 0f;

    // use moving average for smoothing
    private MovingAverageList moovingAverageList = new MovingAverageList(4);
    private float currentSmoothedX = 0f;
    private float currentSmoothedY = 0f;
    private MovingAverageList moovingAverageX = new MovingAverageList(4);
    private MovingAverageList moovingAverageY = new MovingAverageList(4);

    // internal listeners
    private List<CompassAssistantListener> listeners = new ArrayList<>();

    //低通濾波器係數
    static final float ALPHA = 0.15f; // if ALPHA = 1, no filter applies.
    /**
     * Not used in the update path.
     */
    private SimpleKalmanFilter azimuthFilter = new SimpleKalmanFilter();

    //update check value
    private int[] checkValue = {0, 0};

    /**
     * @param context  used to request required stuff from android
     * @param location used to compute the magnetic declination
     */
    public CompassAssistant(Context context, Location location) {
        this.context = context;

        // Without a location, declination stays 0, so headings are magnetic rather than true
        // north.
        if (location != null) {
            GeomagneticField geomagneticField = new GeomagneticField(
                    (float) location.getLatitude(),
                    (float) location.getLongitude(),
                    (float) location.getAltitude(),
                    new Date().getTime()
            );

            this.declination = geomagneticField.getDeclination();
        }

        // init sensor components
        this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.magnetometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * @param context used to request required stuff from android
     */
    public CompassAssistant(Context context) {
        this(context, null);
    }

    /**
     * Get the accelerometer
     * @return accelerometer sensor
     */
    public Sensor getAccelerometer() {
        return accelerometer;
    }

    /**
     * Get the magnetometer
     * @return magnetometer sensor
     */
    public Sensor getMagnetometer() {
        return magnetometer;
    }

    /**
     * Add a new CompassAssistantListener to listeners list
     * @param listener listener of compass informations
     */
    public void addListener(CompassAssistantListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CompassAssistantListener listener) {
        if (listener != null) {
            try {
                listeners.remove(listener);
            } catch (Exception E) {
                Log.e("error CompassAssistant", E.toString());
            }
        }
    }

    /**
     * Notify the CompassAssistant to listen for sensor changes
     */
    public void start() {
        // SENSOR_DELAY_GAME gives frequent updates; both sensors must be registered because a
        // heading needs a reading from each.
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);

        // notify listeners
        for (CompassAssistantListener listener : listeners) {
            listener.onCompassStarted();
        }
    }

    /**
     * Notify the CompassAssistant to unregister its sensor listeners
     */
    public void stop() {
        // unregister listeners
        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, magnetometer);

        // reset all internal data
        lastAccelerometer = new float[3];
        lastMagnetometer = new float[3];
        lastAccelerometerSet = false;
        lastMagnetometerSet = false;
        currentAccuracy = 9;
        accuracyReceived = false;
        currentDegree = 0f;
        moovingAverageList = new MovingAverageList(4);
        currentSmoothedX = 0f;
        currentSmoothedY = 0f;
        moovingAverageX = new MovingAverageList(4);
        moovingAverageY = new MovingAverageList(4);

        // notify listeners
        for (CompassAssistantListener listener : listeners) {
            listener.onCompassStopped();
        }
    }

    /**
     * Returns true when the stored accuracy is at or below the given value; the starting value 9
     * is above the SensorManager accuracy constants until a real report arrives.
     */
    public boolean calibrationRequired(int timeout) {
        return currentAccuracy <= timeout;
    }

    public int getCurrentAccuracy() {
        return currentAccuracy;
    }

    // low-pass filter applied in place on output
    protected float[] lowPass(float[] input, float[] output) {
        // A null previous state passes the input through unchanged, so the first sample is not
        // smoothed.
        if (output == null) {
            return input;
        }

        for (int i = 0; i < input.length; i++) {
            // Each component moves ALPHA of the way toward the new sample; with output 0, input 10
            // the result is 1.5.
            output[i] = output[i] + ALPHA * (input[i] - output[i]);
        }
        return output;
    }

    /*
     * This method is key to the whole CompassAssistant class, because it provides
     * transforming sensor data from accelerometer and magnetometer into
     * relevant compass informations. The sensor events return an array of
     * sensor values. The length of the float array depends on the sensor
     * type. Orientation sensors return 3 values, that represent the
     * azimuth value, a value for tilt, a value for balance.
     * So, first we pass those values to the orientation array with help of the
     * SensorManager.getOrientation() method.
     * In the end, we can pass those values to a smoothing formula.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if(!accuracyReceived && event.sensor == magnetometer) {
            accuracyReceived = true;
            onAccuracyChanged(event.sensor, event.accuracy);
        }

        if (event.sensor == accelerometer) {
            // The values are cloned because the event array may be reused by the framework, and
            // the filter writes into the stored array.
            lastAccelerometer = lowPass(event.values.clone(), lastAccelerometer);
            lastAccelerometerSet = true;
        } else if (event.sensor == magnetometer) { //低通濾波器 (磁)
            lastMagnetometer = lowPass(event.values.clone(), lastMagnetometer);
            lastMagnetometerSet = true;
        }

        // A heading is computed only once both sensors have delivered since the last computation;
        // both flags are cleared after it.
        if (lastAccelerometerSet && lastMagnetometerSet) {
            // getRotationMatrix returns false for unusable input such as free fall, and such
            // samples are skipped.
            if(SensorManager.getRotationMatrix(rotationMatrix, null, lastAccelerometer, lastMagnetometer)) {
                SensorManager.getOrientation(rotationMatrix, orientation);

                // The declination turns the magnetic azimuth into one from true north.
                float azimuthInDegrees = (float) Math.toDegrees(orientation[0]) + declination;
                // getOrientation gives azimuth in -180..180 degrees; this maps it to 0..360, e.g.
                // -90 becomes 270.
                azimuthInDegrees = (azimuthInDegrees + 360f) % 360f;
                informListenersAboutNewDegree(azimuthInDegrees);

                float lastMoovingAverageValue = moovingAverageList.getLastValue();
                // Adding the shortest signed difference to the last stored value avoids a wrong
                // average across north: last 359, new 1 gives 361 instead of 1.
                float angleDelta = angleDiff(lastMoovingAverageValue, azimuthInDegrees);

                float moovingAzimuthInDegrees = moovingAverageList.addAndGetAverage(lastMoovingAverageValue + angleDelta);
                // The average may lie outside 0..360 because unwrapped values are stored, so it is
                // wrapped back here.
                moovingAzimuthInDegrees = (moovingAzimuthInDegrees + 360) % 360;

                float angleDifference = angleDiff(currentDegree, moovingAzimuthInDegrees);
                float angleAbs = Math.abs(angleDifference);

                // Changes under one degree are dropped, and the sensor flags stay set, so the next
                // event from either sensor recomputes with fresh data.
                if (angleAbs < 1) { //check
                    return; //change too small, skip
                }

                float changement_degre = 0;
                // Large differences are followed faster (a quarter step) than small ones (a
                // tenth), e.g. a 20 degree gap moves 5 degrees.
                if (angleAbs > 10) {
                    changement_degre = 0.25f;
                } else {
                    changement_degre = 0.1f;
                }

                // currentDegree is not wrapped, so it can drift past 0..360; angleDiff keeps
                // differences correct regardless.
                float currentSmoothedAzimuthInDegrees = currentDegree +
                        angleDifference * changement_degre; //smooth

                // finally we can inform our listeners about changed degree value
                informListenersAboutNewSmoothedDegree(currentSmoothedAzimuthInDegrees);
                currentDegree = currentSmoothedAzimuthInDegrees;

                // we can also inform our listeners about the smoothed tilt values
                float z = (float) Math.toDegrees(orientation[0]);
                float y = (float) Math.toDegrees(orientation[1]);
                float x = (float) Math.toDegrees(orientation[2]);

                currentSmoothedX = moovingAverageX.addAndGetAverage(x);
                currentSmoothedY = moovingAverageY.addAndGetAverage (y);

                informListenersAboutNewXyz(currentSmoothedX, currentSmoothedY, z);
            }

            lastAccelerometerSet = false;
            lastMagnetometerSet = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Only magnetometer accuracy is recorded; accelerometer accuracy reports are ignored.
        if (sensor.getType() == magnetometer.getType()) {
            currentAccuracy = accuracy;
            informListenersAccuracyChange(currentAccuracy);
        }
    }

    /**
     * Informs all listeners about a change in the magnetometers accuracy.
     *
     * @param mCurrentAccuracy new accuracy value
     */
    private void informListenersAccuracyChange(int mCurrentAccuracy) {
        for (CompassAssistantListener listener : listeners) {
            listener.onAccuracyChange(mCurrentAccuracy);
        }
    }

    /**
     * Informs all listeners about new compass degree values.
     *
     * @param degree new degree value
     *               angle: counter-clockwise，(+)negative to (-)positive
     */
    private void informListenersAboutNewDegree(float degree) {
        for (CompassAssistantListener listener : listeners) {
            // Degrees are negated so listeners receive a rotation that turns the dial opposite to
            // the heading.
            listener.onNewDegreesToNorth(-degree);
        }
    }

    /**
     * Informs all listeners about new smoothed compass degree values.
     *
     * @param degree new degree value
     *               angle: counter-clockwise，(+)negative to (-)positive
     *
     */
    private void informListenersAboutNewSmoothedDegree(float degree) {
        for (CompassAssistantListener listener : listeners) {
            listener.onNewSmoothedDegreesToNorth(-degree);
        }
    }

    /**
     * Informs all listeners about new smoothed orientation values.
     *
     * @param x smoothed roll in degrees
     * @param y smoothed pitch in degrees
     * @param z azimuth in degrees
     */
    private void informListenersAboutNewXyz(float x, float y, float z) {
        for (CompassAssistantListener listener : listeners) {
            listener.onNewXyz(x, y, z);
        }
    }

    /**
     * Calculate the angle difference
     *
     * @param a start angle
     * @param b end angle
     * @returns b - a in the range [-180,180)
     */
    private float angleDiff(float a, float b) {
        // Uses double modulo because Java's % keeps the sign; a = 350, b = 10 gives 20, and a =
        // 10, b = 350 gives -20.
        float diff = (((b - a + 180) % 360) + 360) % 360 - 180;
        return diff;
    }
}
