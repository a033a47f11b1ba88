/*
 * Supplies the shake logic in ShakeService with the injected Android sensor service as its source
 * of acceleration readings.
 */
package com.miletor.shared.services;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Android implementation of a {@link ShakeService}
 */
@EBean
public class AndroidShakeService extends ShakeService {

    @Bean(AndroidSensorService.class)
    protected SensorService sensorService;

    @Override
    public SensorService getSensorService() {
        return sensorService;
    }
}
