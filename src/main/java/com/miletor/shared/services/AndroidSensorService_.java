/*
 * Keeps one AndroidSensorService for the process, built on the first getInstance_ call from the
 * application context. init_ only fetches the sensor manager and stores the context. The
 * accelerometer is therefore not subscribed until a listener registers.
 */
package com.miletor.shared.services;

import android.content.Context;
import android.hardware.SensorManager;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AndroidSensorService_
        extends AndroidSensorService
{

    private Context context_;

    private static AndroidSensorService_ instance_;

    private AndroidSensorService_(Context context) {
        context_ = context;
    }

    public static AndroidSensorService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AndroidSensorService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        sensorManager = ((SensorManager) context_.getSystemService(Context.SENSOR_SERVICE));
        ctx = context_;
    }

}
