/*
 * Reads and writes single values in one private SharedPreferences file, which each call fetches
 * again from the application context that MainApp gives. A missing key reads as null, false or 0
 * unless a default is passed, and each write commits on the calling thread before it returns.
 */
package md.sg.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import md.sg.android.app.MainApp;

/**
 * The app's key-value registry, kept in SharedPreferences
 */
public class RegistryUtil {

    /**
     * The file is named after this class's full name, so renaming or moving the class starts from
     * an empty registry.
     */
    private static final String PREFERENCES_NAME = RegistryUtil.class.getName();

    private static SharedPreferences getPreferences() {
        return MainApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(String key) {
        return getPreferences().contains(key);
    }

    public static void removeKey(String key) {
        // commit() writes synchronously, so a value removed or set here reads back changed at
        // once, as signIn's waits on contains rely on.
        getPreferences().edit().remove(key).commit();
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        getPreferences().edit().putLong(key, value).commit();
    }
}
