package com.miletor.shared.equipment.model;

/**
 * An interface for any heart rate monitor
 */
public interface HeartRateMonitor extends Equipment{
    String HEART_RATE_ACTION = "com.miletor.shared.equipment.action.HEART_RATE";
    /**
     * Short 16-bit UUID written as four hex digits, not the full 128-bit string form.
     */
    public final static String SERVICE_UUID = "180D";
}
