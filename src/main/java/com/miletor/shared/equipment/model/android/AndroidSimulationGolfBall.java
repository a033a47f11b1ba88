/*
 * Backs SimulationGolfBall's one-shot scheduling with an Android Handler bound to the constructing
 * thread's looper, so postDelayed and removeCallbacks work as in the other simulation balls.
 * Repeating postInterval is not provided and throws instead.
 */
package com.miletor.shared.equipment.model.android;

import android.os.Handler;

import com.miletor.shared.equipment.model.impl.SimulationGolfBall;

import kotlin.NotImplementedError;

public class AndroidSimulationGolfBall extends SimulationGolfBall {
    private final Handler handler = new Handler();

    protected AndroidSimulationGolfBall(String identifier, int hwVersion, int fwVersion) {
        super(identifier, hwVersion, fwVersion);
    }

    @Override
    protected void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    protected void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void postInterval(Runnable runnable, long interval, long duration) {
        // Any superclass path that schedules an interval fails here with Kotlin's
        // NotImplementedError.
        throw new NotImplementedError();
    }
}
