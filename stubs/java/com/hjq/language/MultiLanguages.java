// Stand-in for MultiLanguages (com.hjq.language): the app's chosen language, kept in SharedPreferences and applied to each Context's configuration.
package com.hjq.language;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

public final class MultiLanguages {

    private static final String PREFERENCES = "language_setting";
    private static final String KEY_LANGUAGE = "key_language";

    private static Locale sSystemLocale;
    private static OnLanguageListener sListener;

    private MultiLanguages() {}

    /**
     * Applies the app language to the application and follows changes of the system language.
     */
    public static void init(Application application) {
        sSystemLocale = getSystemLanguage();
        updateResources(application.getResources(), getAppLanguage(application));
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                Locale oldLocale = sSystemLocale;
                sSystemLocale = ConfigurationCompat.getLocales(newConfig).get(0);
                if (!sSystemLocale.equals(oldLocale) && sListener != null) {
                    sListener.onSystemLocaleChange(oldLocale, sSystemLocale);
                }
                // The system's new configuration replaced the app language on the application.
                updateResources(application.getResources(), getAppLanguage(application));
            }

            @Override
            public void onLowMemory() {}
        });
    }

    /**
     * For attachBaseContext: the context with the app language in its configuration.
     */
    public static Context attach(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(getAppLanguage(context));
        return context.createConfigurationContext(config);
    }

    /**
     * The chosen language, or the system's when none was chosen.
     */
    public static Locale getAppLanguage(Context context) {
        String tag = getPreferences(context).getString(KEY_LANGUAGE, null);
        return tag != null ? Locale.forLanguageTag(tag) : getSystemLanguage();
    }

    /**
     * Stores and applies the language; true when it differs from the one in use, so screens must be
     * rebuilt.
     */
    public static boolean setAppLanguage(Context context, Locale locale) {
        Locale oldLocale = getAppLanguage(context);
        getPreferences(context).edit().putString(KEY_LANGUAGE, locale.toLanguageTag()).apply();
        updateResources(context.getResources(), locale);
        updateResources(context.getApplicationContext().getResources(), locale);
        if (oldLocale.equals(locale)) {
            return false;
        }
        if (sListener != null) {
            sListener.onAppLocaleChange(oldLocale, locale);
        }
        return true;
    }

    /**
     * Forgets the chosen language, so the app follows the system's again.
     */
    public static void clearAppLanguage(Context context) {
        getPreferences(context).edit().remove(KEY_LANGUAGE).apply();
        updateResources(context.getApplicationContext().getResources(), getSystemLanguage());
    }

    public static boolean equalsLanguage(Locale locale1, Locale locale2) {
        return locale1.getLanguage().equals(locale2.getLanguage());
    }

    public static void setOnLanguageListener(OnLanguageListener listener) {
        sListener = listener;
    }

    private static Locale getSystemLanguage() {
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
