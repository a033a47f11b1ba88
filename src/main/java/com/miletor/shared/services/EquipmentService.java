package com.miletor.shared.services;

/**
 * abstraction to handle equipment connectivity
 *
 */
public interface EquipmentService {


    /**
     * Disconnect Equipment
     */
    void disconnect(String equipment);

    /**
     * Connect a specific equipment
     */

    void connect(String equipment);

    /**
     * return current equipment
     */
    String currentEquipment();



}
