/*
 * Shows the splash layout, applies the stored language, and then routes to DashboardActivity after
 * a one-second delay. When no settings are stored, it first saves a default of language id 2,
 * because the language lookups that follow read the settings without a null check. Id 1 sets the
 * English locale and id 2 the Malay one, and the chosen name is recorded on the application's
 * DataController. After the delay, a stored login triggers a token check through OkHttp. A 2xx
 * reply may refresh the token, any other reply clears the session, and a network failure keeps the
 * login. Every path ends by starting the dashboard and finishing this activity.
 */
package com.braravia.jjcm.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.model.Language;
import com.braravia.jjcm.model.Settings;
import com.braravia.jjcm.util.ApiUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.Singleton;
import com.braravia.jjcm.util.StringUtil;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class SplashScreenActivity extends BaseActivity {
    /**
     * The delay in milliseconds that postDelayed waits before routing begins.
     */
    private final int SPLASH_DISPLAY_LENGTH = 1000;
    private LocalCacheManager localCacheManager = LocalCacheManager.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);

        //update language-saving setting
        if (localCacheManager.getSettings(SplashScreenActivity.this) == null) {
            // The default language id 2 maps to the Malay branch below, so a first launch starts
            // in Malay.
            Settings settings = new Settings();
            Language language = new Language();
            language.setLanguageId(2);
            settings.setLanguage(language);

            localCacheManager.saveSettings(SplashScreenActivity.this, settings);
        }

        // Id 1 selects English and id 2 selects Malay; any other id leaves both the default locale
        // and DataController.language unchanged. Updating the base context's resources makes
        // strings loaded afterwards through this context use the new locale.
        if (localCacheManager.getSettings(SplashScreenActivity.this).getLanguage().getLanguageId() == 1) {
            ((DataController) getApplicationContext()).language = "english";
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());

        } else if (localCacheManager.getSettings(SplashScreenActivity.this).getLanguage().getLanguageId() == 2) {
            ((DataController) getApplicationContext()).language = "malay";
            Locale locale = new Locale("ms");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }

        // Sets the status bar to translucent for the splash window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // The Handler is created on the main thread in onCreate, so the runnable runs there once
        // SPLASH_DISPLAY_LENGTH (1000 ms) has elapsed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The token check runs only when login data is stored; without it, the else branch
                // opens the dashboard at once.
                if (localCacheManager.getLoginData(SplashScreenActivity.this) != null) {//refresh token if login
                    Request request = ApiUtil.getCheckToken(SplashScreenActivity.this);
                    ApiUtil.getInstance().newCall(request)
                            .enqueue(new Callback() {
                                // OkHttp delivers enqueue callbacks on a background thread, so the
                                // failure path and the success path both post this shared runnable
                                // to the UI thread before starting the dashboard.
                                private final Runnable openDashboard = new Runnable() {
                                    @Override
                                    public void run() {
                                        //display mainpage
                                        Intent newIntent = new Intent(SplashScreenActivity.this, DashboardActivity.class);
                                        startActivity(newIntent);
                                        finish();
                                    }
                                };

                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Log.i("###test", "fail");
                                    // No answer (e.g. no network): the stored login stays and the
                                    // dashboard opens.
                                    runOnUiThread(openDashboard);
                                }

                                @Override
                                public void onResponse(Call call, final Response response) throws IOException {
                                    // isSuccessful means a 2xx status. The refreshed token comes
                                    // from the Authorization header and is passed on only when it
                                    // is neither null nor empty; a 2xx reply without the header
                                    // still opens the dashboard with the old token.
                                    if (response.isSuccessful()) {
                                        String xAuthToken = response.header("Authorization");
                                        if (!StringUtil.isNullOrEmpty(xAuthToken)) {
                                            refreshToken(xAuthToken);
                                        }

                                        runOnUiThread(openDashboard);
                                    } else {
                                        // Any non-2xx reply is treated as a rejected session. The
                                        // local cache, the user fields on DataController and the
                                        // Singleton data are all cleared, so the dashboard opens
                                        // as logged out.
                                        localCacheManager.clearCacheAndSession(SplashScreenActivity.this);
                                        ((DataController) getApplicationContext()).userId = null;
                                        ((DataController) getApplicationContext()).userFrequency = null;
                                        ((DataController) getApplicationContext()).loginStatus = "not logged in";
                                        Singleton.getInstance().clearSingletionData();
                                        //display mainpage
                                        Intent newIntent = new Intent(SplashScreenActivity.this, DashboardActivity.class);
                                        startActivity(newIntent);
                                        finish();
                                    }
                                }
                            });
                } else {//display mainpage
                    // No stored login, so no request is made.
                    Intent newIntent = new Intent(SplashScreenActivity.this, DashboardActivity.class);
                    startActivity(newIntent);
                    finish();
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }
}
