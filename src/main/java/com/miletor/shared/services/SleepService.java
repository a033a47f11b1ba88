package com.miletor.shared.services;

/**
 * Keeps the device awake between preventSleep and allowSleep.
 */
public interface SleepService extends AbstractService {
    void preventSleep();

    void allowSleep();
}
