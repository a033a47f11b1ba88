/*
 * Supplies ReplayBall's delayed-callback hooks with an Android Handler, so replay steps scheduled
 * by the superclass run on the looper of the thread that created this ball and can be cancelled
 * there.
 */
package com.miletor.shared.equipment.model.android;

import android.os.Handler;

import com.miletor.shared.equipment.model.impl.ReplayBall;

public class AndroidReplayBall extends ReplayBall {
    private final Handler handler = new Handler();

    protected AndroidReplayBall(String filename) {
        super(filename);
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
