/*
 * Stand-in for the device service library's cloud messaging client: not the real library. It
 * contacts no server: register() hands out a random registration id made once per install and kept
 * in the app's SharedPreferences file "gcm_stand_in", so the same id comes back until the app's
 * data is cleared.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

/** Gives this install its (stand-in) push registration id. */
public class GoogleCloudMessaging {

    /** Name of the SharedPreferences file that keeps the id. */
    public static final String PREFS_NAME = "gcm_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Returns this install's registration id, making and storing it on the first call.
     *
     * @throws IOException if the id cannot be stored
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_REGISTRATION_ID, null);
            if (id == null) {
                byte[] bytes = new byte[48];
                new SecureRandom().nextBytes(bytes);
                id = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                if (!prefs.edit().putString(KEY_REGISTRATION_ID, id).commit()) {
                    throw new IOException("Could not store the registration id");
                }
            }
            return id;
        }
    }
}
