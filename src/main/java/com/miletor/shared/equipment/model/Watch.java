package com.miletor.shared.equipment.model;

/**
 * A common interface for any watch
 */
public interface Watch extends Equipment{

}
