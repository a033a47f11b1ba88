/*
 * Unlike the singleton services, getInstance_ makes a new instance on every call, and rebind swaps
 * its context. Each init_ points the instance at the one shared sensor service.
 */
package com.miletor.shared.services;

import android.content.Context;

public final class AndroidShakeService_
        extends AndroidShakeService
{

    private Context context_;

    public static AndroidShakeService_ getInstance_(Context context) {
        return new AndroidShakeService_(context);
    }

    private AndroidShakeService_(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        sensorService = AndroidSensorService_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
