/*
 * Reads the app's version code and name and the Android release from the platform. It posts the OS
 * release and build code to the Profile/Context endpoint and reports the outcome through the
 * supplied callback.
 */
package md.sg.android.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.Request;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import md.sg.android.transport.RestClientCallback;
import md.sg.android.transport.RestClientImpl;

public class DeviceContextService {

    private static final String TAG = DeviceContextService.class.getName();

    /**
     * Returns null if the package manager cannot find this app's own package.
     */
    public static Integer getVersionCode(Context context) {
        Integer versionCode = null;
        try {
            final PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    /**
     * Uses the same null fallback as getVersionCode.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            final PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionName;
    }

    public static String getBuildVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The JSON object is serialized to a string and sent as a single "value" parameter of the
     * POST. A null version code is written as JSON null.
     */
    public static void sendDeviceContext(Context context, RestClientCallback restClientCallback) {
        Map<String, String> paramsUrl = new HashMap<>();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("OsVersion", getBuildVersionRelease());
        jsonObject.addProperty("AppBuild", getVersionCode(context));

        paramsUrl.put("value", jsonObject.toString());

        RestClientImpl.exec(Request.Method.POST, "Profile/Context", paramsUrl, restClientCallback);
    }
}
