/*
 * Stand-in for the device service library's availability check: not the real library. The
 * stand-in service is part of the app, so it is always available.
 */
package com.google.android.gms.common;

import android.content.Context;

/** Availability of the (stand-in) device service. */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /** Always {@link ConnectionResult#SUCCESS}: the stand-in needs nothing installed on the device. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** False: the stand-in's check never fails, so no code is one a user can fix. */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }
}
