package com.miletor.basketball.wilson;

/**
	 * Automatically generated file. DO NOT MODIFY
 */
  public final class BuildConfig {
	public final static boolean DEBUG = true;
	public static final boolean SHAKE_SERIVCE_ENABLED = true;
}
