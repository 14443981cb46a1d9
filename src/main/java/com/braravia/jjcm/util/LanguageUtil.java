/*
 * Sets and reads the app locale through the application resources held by DataController, not
 * through the passed context. On API 24 and up, reading prefers the language stored in the cached
 * settings.
 */
package com.braravia.jjcm.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.braravia.jjcm.DataController;

import java.util.Locale;

public class LanguageUtil {

    public static void changeLanguageType(Context context, Locale locale) {

        // change language type
        Resources res = DataController.getContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        // On API 24 and up only the shared Configuration object gets the locale. Below that, the
        // legacy field is set and then pushed to the resources together with the display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conf.setLocale(locale);
        } else {
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        }

    }

    public static Locale getLanguageType(Context context) {// get languages type
        Configuration conf = DataController.getContext().getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (LocalCacheManager.getInstance().getSettings(context) != null
                    && LocalCacheManager.getInstance().getSettings(context).getLanguage() != null) {
                // 1 is English, anything else is Malay
                int languageId = LocalCacheManager.getInstance().getSettings(context).getLanguage().getLanguageId();
                return languageId == 1 ? new Locale("en") : new Locale("ms");
            }
            // With no cached settings, or no language in them, the first locale of the current
            // configuration is used.
            return conf.getLocales().get(0);
        } else {
            return conf.locale;
        }
    }

}
