/*
 * Places a direct phone call through ACTION_CALL, but only when the device has telephony, a SIM
 * card is available and CALL_PHONE is granted. Otherwise it returns silently without any feedback.
 */
package md.sg.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import md.sg.android.util.AndroidUtil;

public class CallService {

    private static final String TAG = CallService.class.getName();

    public static void call(Context context, String phoneNumber) {

        boolean hasTelephony = false;
        if (AndroidUtil.hasTelephony(context)  && AndroidUtil.isSimCardAvailable(context)) {
            hasTelephony = true;
        }

        if (hasTelephony && ActivityCompat.checkSelfPermission(context, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {

            // The number is appended to the tel: URI exactly as given, without formatting.
            Uri contactPhoneNumberURI = Uri.parse("tel:" + phoneNumber);
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(contactPhoneNumberURI);
            context.startActivity(callIntent);
        }
    }
}
