/*
 * Stores the chosen language in the default shared preferences and applies it both as the JVM
 * default locale and to the context's resource configuration. onCreate reapplies the stored
 * choice, or the device's default language when none is stored yet.
 */
package com.lorrolio.apps.easyport.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the language the app shows its data in ("es", "en" or "fr": the columns of the texts table).
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    public static Context onCreate(Context context) {
        return setLocale(context, getLanguage(context));
    }

    public static String getLanguage(Context context) {
        return getPreferences(context).getString(SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public static Context setLocale(Context context, String language) {
        // The choice is saved before it is applied, so onCreate also writes the value back, and on
        // first run the device default becomes the stored choice.
        getPreferences(context).edit().putString(SELECTED_LANGUAGE, language).apply();

        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // The resources are changed in place, so the same context object is returned.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
