/*
 * Abstract root for Sequence implementations; it adds nothing, leaving both accessors to
 * subclasses.
 */
package com.miletor.shared.model.android;

public abstract class SequenceBase implements Sequence {

}
