// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services), which no
// registry serves: the outcome of a failed connection, by its error code.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
