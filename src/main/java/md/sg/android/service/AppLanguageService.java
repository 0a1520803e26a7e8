/*
 * Chooses, applies and persists the app's UI language. The supported codes come from the
 * app_lang_codes resource array, whose first entry is the fallback, and the user's choice is
 * stored in the registry under SELECTED_LOCALE_LANGUAGE. getAppLocale resolves which locale
 * applies, and updateLocale pushes it into the shared Resources configuration and records it.
 * changeLanguage maps a numeric index to a code and recreates the calling activity when the locale
 * changes. getStringByLocale briefly switches the configuration to read one string, then switches
 * back.
 */
package md.sg.android.service;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Arrays;
import java.util.Locale;

import md.sg.android.R;
import md.sg.android.util.RegistryUtil;

public class AppLanguageService {

    public final static String SELECTED_LOCALE_LANGUAGE = AppLanguageService.class.getName() + "_SELECTED_LOCALE_LANGUAGE";

    private static final String TAG = AppLanguageService.class.getName();

    /**
     * Recreating only on a real change avoids restarting the activity when the same language is
     * picked again.
     */
    private static void onClickContainerLanguage(Activity activity, Locale newAppLocale) {
        Locale currentAppLocale = getAppLocale(activity);

        if (!currentAppLocale.equals(newAppLocale)) {
            updateLocale(activity, newAppLocale);

            // restart activity
            activity.recreate();
        }
    }

    public static void updateAppLocale(Context context) {
        Locale selectedLocale = getAppLocale(context);
        updateLocale(context, selectedLocale);
    }

    @SuppressWarnings("deprecation")
    public static void updateLocale(Context context, Locale locale) {
        float scale = context.getResources().getConfiguration().fontScale;

        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.fontScale = scale;
        config.locale = locale;
        Resources resources = context.getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        setAppLocale(locale);
    }

    @SuppressWarnings("deprecation")
    public static void initAppLocale(Context context) {
        Locale defLocale = getAppLocale(context);

        Configuration configuration = new Configuration();
        configuration.fontScale = context.getResources().getConfiguration().fontScale;
        configuration.locale = defLocale;
        context.getResources().updateConfiguration(configuration, null);
    }

    /**
     * The stored code wins. Without one, the device language is used if it is among the app codes,
     * and otherwise the first app code is used. For example, with nothing stored and a device
     * language missing from the array, the result is the first entry.
     */
    public static Locale getAppLocale(Context context) {
        Locale selectedLocale = getAppDefaultLocale(context);

        String selected_locale_language = RegistryUtil.getString(SELECTED_LOCALE_LANGUAGE);

        if(selected_locale_language == null) {

            String deviceSelectedLangCode = Locale.getDefault().getLanguage();

            String[] appLangCodesArray = context.getResources().getStringArray(R.array.app_lang_codes);

            boolean isAppLangCode = Arrays.asList(appLangCodesArray).contains(deviceSelectedLangCode);

            if(isAppLangCode) {
                selectedLocale = new Locale(deviceSelectedLangCode);
            }
        } else {
            selectedLocale = new Locale(selected_locale_language);
        }

        return selectedLocale;
    }

    /**
     * Returns whatever is stored, with none of the fallback that getAppLocale applies.
     */
    public static String getAppLang() {
        return RegistryUtil.getString(SELECTED_LOCALE_LANGUAGE);
    }

    public static void setAppLocale(Locale locale) {
        String selected_locale_language = locale.getLanguage();
        RegistryUtil.setString(SELECTED_LOCALE_LANGUAGE, selected_locale_language);
    }

    public static Locale getAppDefaultLocale(Context context) {
        Locale defaultAppLocale = getLocaleRO(context);
        return defaultAppLocale;
    }

    public static Locale getLocaleRU(Context context) {
        Locale localeRU = new Locale(context.getResources().getStringArray(R.array.app_lang_codes)[1]);
        return localeRU;
    }

    public static Locale getLocaleRO(Context context) {
        Locale localeRO = new Locale(context.getResources().getStringArray(R.array.app_lang_codes)[0]);
        return localeRO;
    }

    public static String[] getAllLanguages(Context context) {
        String[] allLanguages = context.getResources().getStringArray(R.array.app_lang_codes);
        return allLanguages;
    }

    public static Locale[] getAllLocals(Context context) {

        String[] allLangCodes = context.getResources().getStringArray(R.array.app_lang_codes);

        Locale[] allLocales = new Locale[allLangCodes.length];

        for(int index=0; index<allLangCodes.length; index++) {
            allLocales[index] = new Locale(context.getResources().getStringArray(R.array.app_lang_codes)[index]);
        }

        return allLocales;
    }

    /**
     * newLanguageCode is a decimal index into app_lang_codes, not a language code. For example,
     * "1" selects the second entry, an index past the end keeps the first entry, and non-numeric
     * text throws NumberFormatException. The context must be an Activity for the cast below.
     */
    public static void changeLanguage(Context context, String newLanguageCode) {

        String[] stringArray = context.getResources().getStringArray(R.array.app_lang_codes);

        Locale newAppLocale = AppLanguageService.getAppDefaultLocale(context);

        int app_lang_codes_array_index_int = Integer.parseInt(newLanguageCode);

        if (app_lang_codes_array_index_int < stringArray.length) {

            String selectedLang = stringArray[app_lang_codes_array_index_int];

            newAppLocale = new Locale(selectedLang);
        }

        onClickContainerLanguage((Activity) context, newAppLocale);
    }

    /**
     * The configuration is switched only when selectedLocale equals the first or second app code;
     * any other locale reads the string in the current configuration. The previous locale is
     * restored afterwards on both success and failure. A null selectedLocale returns null.
     */
    public static String getStringByLocale(Context context, Locale selectedLocale, int stringResId) {

        Locale currentAppLocale = getAppLocale(context);

        String result = null;
        if (selectedLocale != null) {

            try {

                if (selectedLocale.equals(AppLanguageService.getLocaleRU(context))) {
                    updateLocale(context, AppLanguageService.getLocaleRU(context));
                } else if (selectedLocale.equals(AppLanguageService.getLocaleRO(context))) {
                    updateLocale(context, AppLanguageService.getLocaleRO(context));
                }

                result = context.getString(stringResId);
            } catch (Throwable e) {
                if (currentAppLocale != null) {
                    updateLocale(context, currentAppLocale);
                }
                throw e;
            }
        }

        if (currentAppLocale != null) {
            updateLocale(context, currentAppLocale);
        }

        return result;
    }
}
