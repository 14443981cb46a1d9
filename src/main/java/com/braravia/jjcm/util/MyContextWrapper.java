package com.braravia.jjcm.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Context whose resources use a chosen locale. BaseActivity wraps every activity's base context
 * with it, so getString and layouts follow the language picked in the app.
 */
public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale newLocale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(newLocale);
        return new MyContextWrapper(context.createConfigurationContext(configuration));
    }
}
