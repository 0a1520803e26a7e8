/*
 * Registers the device with Google Cloud Messaging and keeps the resulting registration id in the
 * registry. getStoredCloudId reads that id back later without network access.
 */
package md.sg.android.service;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import md.sg.android.util.AndroidUtil;
import md.sg.android.util.RegistryUtil;

public class CloudService {

    private static final String TAG = CloudService.class.getName();

    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static String STORED_CLOUD_ID = "STORED_CLOUD_ID";

    /**
     * Any result other than SUCCESS counts as unavailable, whether or not the error is
     * user-recoverable.
     */
    private static boolean checkPlayServices(Context context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        boolean available = true;
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            }
            available = false;
        }
        return available;
    }

    public static String getStoredCloudId() {
        String storedCloudId = RegistryUtil.getString(STORED_CLOUD_ID);

        return storedCloudId;
    }

    /**
     * Returns null when the device is offline, when Play Services are unavailable or when
     * registration throws IOException, and in those cases the stored id is left unchanged.
     * gcm.register blocks on the network, so this must not run on the main thread.
     */
    public static String getCloudId(Context context) {
        String cloudId = null;

        try {

            if(AndroidUtil.isOnline(context) && checkPlayServices(context)) {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                cloudId = gcm.register(SENDER_ID);
                RegistryUtil.setString(STORED_CLOUD_ID, cloudId);
            }

        } catch (IOException e) {
        }


        return cloudId;
    }

}
