/*
 * A mutable pair of int location and length; the empty constructor leaves both at zero.
 */
package com.miletor.shared.shotclassifier.model;

public class Range {

	public int location, length;
	
    public Range(){
    	
    }
    
	public Range(int location, int length) {
		this.location = location;
		this.length = length;
	}
}
