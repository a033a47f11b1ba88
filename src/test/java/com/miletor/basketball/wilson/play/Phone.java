package com.miletor.basketball.wilson.play;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The phone the player holds: location allowed, an accelerometer, and a hand that shakes it. */
class Phone {
    private static long readings;

    /** Location allowed (the ball search asks for it) and an accelerometer (the shake that finds the simulation ball). */
    static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** The phone lies still for 8 s (a reading each 200 ms), then is shaken. */
    static void shake() {
        for (int i = 1; i <= 42; i++) {
            float[] reading = i <= 40 ? new float[]{0, 0, 9.81f} : new float[]{15, 10, 25};
            shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                    .setValues(reading).setTimestamp(200_000_000L * ++readings).build());
        }
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }
}
