package com.miletor.shared.equipment.model;

import com.miletor.shared.classifier.Classifier;

/**
 * An interface to represent a piece of smart sports equipment
 */
public interface Equipment {

    /**
     * Start using this equipmet.
     * @return whether or not the connection was successful
     */
    boolean connect();
    /**
     * Variant taking a Classifier.Config, returning the same success flag as connect().
     */
    boolean connect(Classifier.Config config);
    boolean disconnect();
    String getName();
    String getId();
    public String getType();
    String getAddress();
    int getState();
    public long getLastContactTimeInMillis();
    public void didReceiveData();
    public boolean isSimulationEquipment();
}
