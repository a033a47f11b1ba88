/*
 * Implements ShotRecognizer by forwarding to the shotclassifier native library, which is loaded
 * when the class initializes. The native side holds all recognizer state. The Java side only
 * normalizes arguments before each call: collections and single types become arrays, Mode and
 * DataType values become ordinals, client ids are padded with '0' to 16 characters, and UUIDs
 * become 16 bytes. Construction resets ANY_ADDRESS first and then registers a default RAW, ANY
 * setup with no client and no callback.
 */
package com.miletor.shared.shotclassifier;

import com.miletor.shared.classifier.Classifier;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.UUID;

public class ShotRecognizerJni extends AbstractShotRecognizer implements ShotRecognizer {

    /**
     * Shorter ids are padded to this length; longer ids are passed on unchanged.
     */
    private static final int ADDRESS_SIZE = 16;

    static {
        System.loadLibrary("shotclassifier");
    }

    public ShotRecognizerJni() {
        reset(ANY_ADDRESS);

        // The config argument is ignored by init(Config), so null is enough here.
        init(null);
    }

    @Override
    public int[] addShooterName(String clientId, String[] name) {

        // Each name is handled by the native single-name method. An empty array gives an empty
        // result, and a null array throws NullPointerException.
        int[] ind = new int[name.length];

        for (int i = 0; i < name.length; ++i)
            ind[i] = addShooterName(clientId, name[i]);

        return ind;
    }

    @Override
    public int[] removeShooterName(String clientId, String[] name) {

        int[] ind = new int[name.length];

        for (int i = 0; i < name.length; ++i)
            ind[i] = removeShooterName(clientId, name[i]);

        return ind;
    }

    @Override
    public boolean selectNormalShotDetection() {
        return setShotDetectionAlgorithm(0);
    }

    @Override
    public boolean selectFastShotDetection() {
        return setShotDetectionAlgorithm(1);
    }


    @Override
    public void init(Config cfg) {
        // cfg is unused. A null client id skips padding and reaches the native side as null.
        init(null, ModeImpl.RAW, null, Type.ANY);
    }

    @Override
    public Statistics getStatistics() {
        // No statistics are kept on the Java side, so callers must handle null.
        return null;
    }

    @Override
    public boolean init(String clientId, Mode m, Callback cb,
            Collection<EventType> eventTypes) {
        // toArray into Type[] throws ArrayStoreException if an element is an EventType that is not
        // a Type.
        return init(clientId, m, cb, eventTypes.toArray(new Type[eventTypes
                .size()]));
    }

    @Override
    public boolean init(String clientId, Mode m, Classifier.Callback cb,
            Classifier.EventType[] eventTypes) {

        // Pad the client id to the full address length
        if (clientId != null) {
            // Example: "AB12" becomes "AB12000000000000", which is 4 characters plus 12 zeros.
            for (int i = clientId.length(); i < ADDRESS_SIZE; ++i)
                clientId = clientId + '0';
        }

        // Mode is passed as its ordinal, so reordering Mode constants changes the value the native
        // side receives.
        return initNative(clientId, m.ordinal(), cb, eventTypes);
    }

    @Override
    public boolean init(String clientId, Mode m, Callback cb,
            EventType eventType) {
        // The cast throws ClassCastException for an EventType that is not a Type.
        return init(clientId, m, cb, new Type[] { (Type)eventType });
    }

    @Override
    public boolean addCallback(String clientId, Mode m,
            Callback cb, Collection<EventType> eventTypes) {
        // Unlike init and removeCallback, this converts to EventType[], so event types other than
        // Type pass through.
        return addCallback(clientId, m, cb,
                eventTypes.toArray(new EventType[eventTypes.size()]));
    }

    @Override
    public boolean addCallback(String clientId, Mode m,
            Callback cb, EventType eventType) {
        return addCallback(clientId, m, cb, new EventType[] { eventType });
    }

    @Override
    public boolean addCallback(String clientId, Mode m,
            Callback cb, EventType[] eventTypes) {

        // Pads the same way as init, so the same client id maps to the same native address.
        if (clientId != null) {
            for (int i = clientId.length(); i < ADDRESS_SIZE; ++i)
                clientId = clientId + '0';
        }

        return addCallbackNative(clientId, m.ordinal(), cb, eventTypes);
    }

    @Override
    public boolean removeCallback(String clientId, Callback cb,
            Collection<EventType> eventTypes) {
        // Converts to Type[], so an element that is not a Type throws ArrayStoreException.
        return removeCallback(clientId, cb,
                eventTypes.toArray(new Type[eventTypes.size()]));
    }

    @Override
    public boolean removeCallback(String clientId, Callback cb,
            EventType eventType) {
        // The cast throws ClassCastException for an EventType that is not a Type.
        return removeCallback(clientId, cb, new Type[] { (Type)eventType });
    }

    @Override
    public boolean removeCallback(String clientId, Callback cb,
            EventType[] eventTypes) {
        if (clientId != null) {
            for (int i = clientId.length(); i < ADDRESS_SIZE; ++i)
                clientId = clientId + '0';
        }

        return removeCallbackNative(clientId, cb, eventTypes);
    }

    @Override
    public void didReceiveSensorData(String clientId, DataType type, byte[] data) {
        // DataType is passed as its ordinal, so its constant order must match the native side.
        didReceiveSensorData(clientId, type.ordinal(), data);
    }

    @Override
    public void didReceiveSensorDataUnpacked(String clientId, DataType type, float[] data, long time, int sequenceNumber) {
        // Forwards the already unpacked samples along with their time and sequence number.
        didReceiveSensorDataUnpacked(clientId, type.ordinal(), data, time, sequenceNumber);
    }

    @Override
    protected void finalize() throws Throwable {
    }

    @Override
    public float[] getDescriptiveStatistics(UUID uuid) {
        // Filled by the native call. Its boolean result is not checked, so a lookup that writes
        // nothing returns 32 zeros.
        float[] ds = new float[32];

        getDescriptiveStatisticsNative(asBytes(uuid), ds);

        return ds;
    }

    @Override
    public float[] getAccelerationDuringShot(UUID uuid) {
        // Holds 30 values; as with the statistics above, slots the native side does not write stay
        // zero.
        float[] ds = new float[30];

        getAccelerationDuringShot(asBytes(uuid), ds);

        return ds;
    }

    private static byte[] asBytes(UUID u) {

        // ByteBuffer is big-endian by default, so the high 64 bits fill bytes 0 to 7 and the low
        // 64 bits fill bytes 8 to 15.
        ByteBuffer b = ByteBuffer.wrap(new byte[16]);
        b.putLong(u.getMostSignificantBits());
        b.putLong(u.getLeastSignificantBits());

        return b.array();
    }

    /**
     * Raw form: the type arrives as a DataType ordinal and the native side unpacks the bytes.
     */
    public native void didReceiveSensorData(String clientId, int type, byte[] data);
    public native void didReceiveSensorDataUnpacked(String clientId, int type, float[] data, long time, int sequenceNumber);
    public native boolean addCallbackNative(String clientId, int mode,
            Callback cb, Classifier.EventType[] eventTypes);
    public native boolean removeCallbackNative(String clientId, Callback cb,
            Classifier.EventType[] eventTypes);
    /**
     * Called only through the padded init overload, with the mode as an ordinal.
     */
    public native boolean initNative(String clientId, int mode, Classifier.Callback cb, Classifier.EventType[] eventTypes);

    @Override
    public native int addShooterName(String clientId, String name);
    @Override
    public native boolean setShooterHeight(String clientId, String name, float height);

    @Override
    public native int removeShooterName(String clientId, String name);
    @Override
    public native boolean resetShooterNames(String clientId);
    @Override
    public native boolean setShotDetectionAlgorithm(int value);
    native boolean getDescriptiveStatisticsNative(byte[] uuid, float[] ds);
    native boolean getAccelerationDuringShot(byte[] uuid, float[] ds);
    /**
     * Called in the constructor with ANY_ADDRESS before the default init.
     */
    @Override
    public native void reset(String clientId);

    native float calculateShotQuality(float[] acc, int offset, int length,
                                      float[] minVal, float[][] output);


    @Override
    public native void setSampleRate(String clientId, float sampleRate);
    @Override
    public native void setSampleRate(String clientId, float sampleRate, boolean fixed);
    @Override
    public native float getSampleRate(String clientId);

}
