package com.miletor.shared.shotclassifier;

import com.miletor.shared.classifier.Classifier;

public enum Type implements Classifier.EventType {
    /**
     * The event ShotRecognizerJni registers by default in init(Config).
     */
    ANY,
    SHOT,                       // shot event (time, GForce, spin, rotation, distance)
    SAMPLE_RATE,                // update for rate of calculation
    CLASSIFICATION,             // classification event (shot quality, shot type)
    MAKE,                       // shot result event (make or miss)
    SHOT_CANCELLED,             // event when shot is cancelled for some reason
    SHOT_TAKEN,                 // event when shot is taken
    SHOT_TYPE,                  // fixed shot type for a shot
    SHOOTER_CLASSIFICATION,     // update of classifier results for a shooter
    VERSION,                    // version information of firmware elements
    FW_VERSION,                 // firmware version number
    ADDRESS_LOWER,              // lower 32 bits of address of the sensor (Bluetooth)
    ADDRESS_UPPER,              // upper 32 bits of address of the sensor (Bluetooth)
    BATTERY,                    // battery level in percents
    SELF_TEST,                  // self test adjustment result
    CHARGING,                   // change in the charger connection status
    GFORCE,                     // value of last gforce
    RSSI,                       // signal strength of last sensor packet
    RAW,                        // raw sensor data
    QUALITY,                    // experimental shot quality information
    MISSING_PACKETS_COUNTER,    // packets missing from Bluetooth transmission
    PACKET_RECEIVE_TIME,        // time when the packet was received
    ACCELERATION_TEST_MEAN,     // mean for acceleration test
    ACCELERATION_TEST_VAR,      // variance for acceleration test
    RELEASE_TIME,               // time where release is detected
    DROP,                       // drop of the shot
    RIM;                        // rim location during shot

    /**
     * toString gives the package-qualified form, for example
     * "com.miletor.shared.shotclassifier.SHOT". name() stays "SHOT", so the toString output cannot
     * be passed back to valueOf.
     */
    private static final String FORMAT = "%s.%s";
    /**
     * Computed once when the enum class is initialised.
     */
    private static final String PACKAGE_NAME = Type.class.getPackage().getName();

    @Override
    public String toString() {
        return String.format(FORMAT, PACKAGE_NAME, super.name());
    }
}
