package com.miletor.basketball.wilson;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
	/**
	 * Lets a shake stand for a ball that is found: the app's simulation ball.
	 */
	public final static boolean SHAKE_SERIVCE_ENABLED = true;
}
