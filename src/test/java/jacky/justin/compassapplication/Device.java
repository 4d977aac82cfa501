/*
 * Gives the tests one place to reach the shadowed sensor and location services of the Robolectric
 * application. face turns a heading into magnetometer and gravity readings of a level device and
 * sends both to every registered listener. It then runs the main looper, so screen updates those
 * listeners post are applied before the caller checks them.
 */
package jacky.justin.compassapplication;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The phone's sensors and location providers as the tests drive them: a flat device whose
 * magnetometer reads the field of a given heading.
 */
final class Device {

    static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * The shadow lets tests add sensors, list listeners and deliver events by hand.
     */
    static ShadowSensorManager shadowSensors() {
        return shadowOf(sensors());
    }

    /** GPS and network location, both enabled. */
    static ShadowLocationManager locationProviders() {
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return locations;
    }

    static void addSensors(int... types) {
        for (int type : types) {
            // event looks sensors up with getDefaultSensor, so a type must be added here before
            // readings of it are sent.
            shadowSensors().addSensor(ShadowSensor.newInstance(type));
        }
    }

    static void addCompassSensors() {
        addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
    }

    static SensorEvent event(int type, int accuracy, float... values) {
        // nanoTime keeps the timestamps of successive readings increasing.
        return SensorEventBuilder.newBuilder(sensors().getDefaultSensor(type), values).setAccuracy(accuracy)
                .setTimestamp(System.nanoTime()).build();
    }

    /**
     * Sends readings of a flat device facing the given heading (degrees from magnetic north),
     * then runs the main looper.
     */
    static void face(float heading, int readings) {
        double rad = Math.toRadians(heading);
        for (int i = 0; i < readings; i++) {
            // A horizontal field of 22 turned by the heading, with a fixed vertical -40: heading 0
            // gives (0, 22, -40), the device's top toward magnetic north; heading 90 gives (-22,
            // 0, -40), north on its left, so it faces east.
            shadowSensors().sendSensorEventToListeners(event(Sensor.TYPE_MAGNETIC_FIELD, SensorManager.SENSOR_STATUS_ACCURACY_HIGH,
                    (float) (-22 * Math.sin(rad)), (float) (22 * Math.cos(rad)), -40f));
            // Gravity lies wholly along z, so the device is flat and face up and the heading comes
            // only from the field's x and y.
            shadowSensors().sendSensorEventToListeners(event(Sensor.TYPE_ACCELEROMETER, SensorManager.SENSOR_STATUS_ACCURACY_HIGH,
                    0f, 0f, 9.81f));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
