/*
 * Stand-in for the device service library's connection result codes: not the real library. Only
 * the codes that the stand-in GooglePlayServicesUtil uses are here, with the real values.
 */
package com.google.android.gms.common;

/** Result codes of the device service check. */
public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SERVICE_INVALID = 9;

    private ConnectionResult() {
    }
}
