/*
 * Contract for a Classifier that takes sensor data per client id and reports events to registered
 * callbacks. init, addCallback and removeCallback each accept an array, a collection or a single
 * event type. Per client, shooter names can be added, removed, reset or given a height. Per-shot
 * results are looked up by UUID. The detection algorithm and the sample rate can also be set.
 */
package com.miletor.shared.shotclassifier;

import com.miletor.shared.classifier.Classifier;

import java.util.Collection;
import java.util.UUID;

public interface ShotRecognizer extends Classifier, Classifier.Configurable {

    /**
     * The only configuration key that AbstractShotRecognizer accepts.
     */
    String ALGORITHM_VERSION = "algorithmVersion";
    /**
     * A 16-character client id, the same length to which ShotRecognizerJni pads ids; it is reset
     * when that class is constructed.
     */
    String ANY_ADDRESS = "0000000000000000";

    public boolean addCallback(String clientId, Classifier.Mode m,
            Callback cb, EventType[] eventTypes);

    public boolean addCallback(String clientId, Classifier.Mode m,
            Callback cb, Collection<EventType> eventTypes);

    public boolean addCallback(String clientId, Mode m, Callback cb,
            EventType eventType);

    public boolean init(String clientId, Mode m, Callback cb,
            Collection<EventType> eventTypes);

    public boolean init(String clientId, Mode m, Callback cb,
            EventType[] eventTypes);

    public boolean init(String clientId, Mode m, Callback cb,
            EventType eventType);

    public boolean removeCallback(String clientId, Callback cb,
            Collection<EventType> eventTypes);

    public boolean removeCallback(String clientId, Callback cb,
            EventType[] eventTypes);

    public boolean removeCallback(String clientId, Callback cb,
            EventType eventType);

    /**
     * The batch forms in ShotRecognizerJni return one result per name, in input order.
     */
    public int[] addShooterName(String clientId, String[] name);

    public int[] removeShooterName(String clientId, String[] name);

    /**
     * Add shooter name.
     * @param name name of the shooter
     */
    public int addShooterName(String clientId, String name);

    /**
     * Add new shooter with height
     *
     * @param name certain name to assign a shooter height
     * @return true if works false otherwise
     */
    public boolean setShooterHeight(String clientId, String name, float height);

    /**
     * Remove shooter name.
     * @param name name of the shooter
     */
    public int removeShooterName(String clientId, String name);

    public boolean resetShooterNames(String clientId);

    public float[] getDescriptiveStatistics(UUID uuid);
    public float[] getAccelerationDuringShot(UUID uuid);

    /**
     * selectNormalShotDetection and selectFastShotDetection call this with 0 and 1 in
     * ShotRecognizerJni.
     */
    public boolean setShotDetectionAlgorithm(int value);

    public boolean selectNormalShotDetection();
    public boolean selectFastShotDetection();

    /** Sets sample rate for processing data
     */
    public void setSampleRate(String clientId, float sampleRate);

    public void setSampleRate(String clientId, float sampleRate, boolean fixed);

    public float getSampleRate(String clientId);



}
