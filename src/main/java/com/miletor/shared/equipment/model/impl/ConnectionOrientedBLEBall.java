/*
 * An abstract ball that maps a numeric mode id to the delegate that decodes its BLE data and to
 * the classifier mode it reports. It keeps that delegate wired to the current recognizer and event
 * service. After connecting, a repeating timer disconnects the ball once no contact has been seen
 * for the delegate's timeout. disconnect cancels the timer and moves the mode state from 2 to 3.
 * Subclasses supply the BallMode that holds the delegate and the state.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.equipment.model.BallMode;
import com.miletor.shared.services.EventService;
import com.miletor.shared.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public abstract class ConnectionOrientedBLEBall extends AbstractBall {

    private static final String TAG = ConnectionOrientedBLEBall.class.getSimpleName();
    protected Timer timer;
    /**
     * Long.MIN_VALUE means no disconnect is recorded. disconnect sets it and didDisappear clears
     * it back.
     */
    long disconnectTime = Long.MIN_VALUE;
    /**
     * It stays −1 when the constructor without a battery level is used.
     */
    protected int batteryLevel = -1;
    private Classifier.Mode mMode;

    /**
     * setMode runs during construction, so the subclass's getBallMode is called before the
     * subclass's own field initializers run. It must already return a usable BallMode at that
     * point.
     */
    public ConnectionOrientedBLEBall(final String id, int modeDelegateId, final int hardwareVersion, final int firmwareVersion, final String address) {
        super(id, hardwareVersion, firmwareVersion, address);
        setMode(modeDelegateId);
    }

    public ConnectionOrientedBLEBall(final String id, int modeDelegateId, final int hardwareVersion, final int firmwareVersion, final String address, int batteryLevel) {
        super(id, hardwareVersion, firmwareVersion, address);
        this.batteryLevel = batteryLevel;
        setMode(modeDelegateId);
    }

    /**
     * Several ids share a classifier mode: 2, 3 and 7 all report CONNECTION_3D_7, and 1 and 10
     * report CONNECTION_3D_1. Delegates created here get no recognizer until setShotRecognizer
     * runs.
     */
    private void setMode(int mode) {
        switch (mode) {
            case 1:
                getBallMode().setDelegate(new BallMode1Delegate(this));
                mMode = Classifier.ModeImpl.CONNECTION_3D_1;
                break;
            case 2:
                getBallMode().setDelegate(new BallMode2Delegate(this));
                mMode = Classifier.ModeImpl.CONNECTION_3D_7;
                break;
            case 3:
                getBallMode().setDelegate(new BallMode3Delegate(this));
                mMode = Classifier.ModeImpl.CONNECTION_3D_7;
                break;
            case 4:
                getBallMode().setDelegate(new BallMode4Delegate(this));
                mMode = Classifier.ModeImpl.CONNECTION_TOTAL_4;
                break;
            case 6:
                getBallMode().setDelegate(new BallMode6Delegate(this));
                mMode = Classifier.ModeImpl.CONNECTION_TOTAL_6;
                break;
            case 7:
                getBallMode().setDelegate(new BallMode7Delegate(this));
                mMode = Classifier.ModeImpl.CONNECTION_3D_7;
                break;
            case 8:
                getBallMode().setDelegate(new BallMode8Delegate(this));
                mMode = Classifier.ModeImpl.CONNECTION_TOTAL_8;
                break;
            case 9:
                getBallMode().setDelegate(new NineDoFModeDelegate(this));
                mMode = Classifier.ModeImpl.RESERVED;
                break;
            case 10:
                getBallMode().setDelegate(new BallModeADelegate(this));
                mMode = Classifier.ModeImpl.CONNECTION_3D_1;
                break;
            case 11:
                getBallMode().setDelegate(new NineDoFModeDelegate2(this));
                mMode = Classifier.ModeImpl.RESERVED;
                break;
            case 12:
                getBallMode().setDelegate(new NineDoFModeDelegateNRFBB(this));
                mMode = Classifier.ModeImpl.RESERVED;
                break;
            default:
                // Ids without a case, such as 5, fail construction.
                throw new IllegalArgumentException("Undefined mode " + mode + ". Cannot set mGattCallback");
        }
    }

    @Override
    public int getState() {
        return getBallMode().getState();
    }

    @Override
    public void processEvent(String ballId, byte[] packetData, Classifier.EventType event, long timestamp, float processingTime) {
        super.processEvent(ballId, packetData, event, timestamp, processingTime);
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public void setShotRecognizer(Classifier classifier) {
        super.setShotRecognizer(classifier);
        // This pushes the classifier only into the delegate installed now. A delegate installed
        // later through setMode(delegate) receives the recognizer field there instead.
        getBallMode().getDelegate().setRecognizer(classifier);
    }

    /**
     * This overload leaves mMode unchanged. It sets the recognizer and the ball before the
     * delegate becomes reachable through the BallMode.
     */
    public void setMode(AbstractBallModeDelegate delegate) {
        delegate.setRecognizer(recognizer);
        delegate.setBall(this);
        getBallMode().setDelegate(delegate);
    }

    @Override
    public boolean disconnect() {
        super.disconnect();
        // The timer is cancelled even when the ball turns out not to be connected. When disconnect
        // is called from the timer task itself, Timer.cancel lets the current run finish and stops
        // later runs.
        if (timer != null) {
            timer.cancel();
        }
        if (getState() == 0 || getState() == 3) {
            Log.d(TAG, "Tried to disconnect a non-connected ball");
            return false;
        }

        // Only state 2 moves to 3. Any other connected state is left alone, yet the call still
        // records a time and returns true.
        if (getBallMode().getState() == 2) {
            getBallMode().setState(3);
        }

        disconnectTime = System.currentTimeMillis();
        return true;
    }

    @Override
    public void didDisappear() {
        super.didDisappear();
        disconnectTime = Long.MIN_VALUE;
    }

    @Override
    public String getRawId() {
        return id;
    }

    @Override
    public Classifier.Mode getMode() {
        return mMode;
    }

    @Override
    public void didConnect() {
        super.didConnect();

        // A negative limit means no watchdog is started. The mode 6 delegate returns 4000, so
        // checks start after 4000 ms and repeat every 4000 ms.
        int delay = getBallMode().getDelegate().getTimeoutLimit();

        if (delay < 0) {
            Log.d(TAG, "No data timeout to set.");
        } else {
            Log.d(TAG, "Set data timeout to " + delay);
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    long now = System.currentTimeMillis();
                    long msec = now - getLastContactTimeInMillis();
                    // The limit is re-read on each run. Because the period equals the limit,
                    // silence can last almost twice the limit: with 4000, contact at 4001 ms
                    // passes the 8000 ms check and triggers at 12000 ms.
                    if (msec >= getBallMode().getDelegate().getTimeoutLimit()) {
                        Log.d(TAG, "Ball hasn't received any data for " + msec + " milliseconds, disconnecting.");
                        disconnect();
                    }
                }
            }, delay, delay);
        }
    }

    @Override
    public void setEventService(EventService eventService) {
        super.setEventService(eventService);

        // Forwarding is skipped while no BallMode or delegate exists yet.
        if (getBallMode() != null && getBallMode().getDelegate() != null)
            getBallMode().getDelegate().setEventService(eventService);
    }

    /**
     * The returned BallMode holds the active delegate and the connection state that getState and
     * disconnect read.
     */
    protected abstract BallMode getBallMode();
}
