/*
 * Holds a single nullable Long value through a getter and setter.
 */
package com.miletor.shared.model.android;

public interface Sequence {

	public abstract Long getValue();

	public abstract void setValue(Long value);
}
