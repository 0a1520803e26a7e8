/*
 * Stand-in for the device service library's connection result codes: not the real library. Only
 * the code that the stand-in GooglePlayServicesUtil returns is here, with the real value.
 */
package com.google.android.gms.common;

/** Result codes of the device service check. */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
