/*
 * Holds one shot's distance, UUID, a fixed-size float array and six Range fields giving the sample
 * locations of its stages. The first constructor stores the ranges it is given. The UUID
 * constructor instead creates fresh zeroed Range objects for release, rim contact, drop, bounce
 * and floor contact.
 */
package com.miletor.shared.shotclassifier.model;

import java.util.UUID;

public class Shot {
	
	public float distance;
	public UUID uuid;

	// model descriptive statistics used for classification
	public float[] descriptiveStatistics = new float[73];

	// sample locations of shot stages
	public Range release, flight, rimContact, drop, bounce, floorContact;

	/**
	 * In this parameter list floorContact comes before bounce, so callers must pass them in that
	 * order.
	 */
	public Shot(float distance, Range release, Range flight, Range rimContact, Range drop, Range floorContact, Range bounce){
		this.distance = distance;
		this.release = release;
		this.flight = flight;
		this.rimContact = rimContact;
		this.drop = drop;
		this.bounce = bounce;
		this.floorContact = floorContact;
	}
	
	public Shot(UUID uuid){
		this.uuid = uuid;
		release = new Range();
		rimContact = new Range();
		drop = new Range();
		bounce = new Range();
		floorContact = new Range();
	}
}
