/*
 * Implements SimulationBall's scheduling hooks with an Android Handler created at construction, so
 * simulated events posted by the superclass run on that thread's looper, and removeCallbacks
 * cancels pending posts of the same runnable.
 */
package com.miletor.shared.equipment.model.android;

import android.os.Handler;

import com.miletor.shared.equipment.model.impl.SimulationBall;

public class AndroidSimulationBall extends SimulationBall {

    private final Handler handler = new Handler();

    protected AndroidSimulationBall(String identifier, int hwVersion, int fwVersion, String address) {
        super(identifier, hwVersion, fwVersion, address);
    }

    @Override
    protected void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    protected void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
