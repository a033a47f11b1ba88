/*
 * Holds the app's custom permission name as a string constant.
 */
package com.miletor.basketball.wilson;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.miletor.basketball.wilson.permission.C2D_MESSAGE";
    }
}
