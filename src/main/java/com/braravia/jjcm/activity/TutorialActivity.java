/*
 * Onboarding screen that records the login status on DataController and shows three tutorial
 * images in a ViewPager with a circle indicator. The images are chosen by the stored language id:
 * English for ENGLISH, Malay for anything else. Selecting the last page reveals the start button,
 * which saves a Tutorial marker and opens the dashboard. The language link toggles the stored id
 * between ENGLISH and MALAY, applies the matching locale, rebuilds the pager and reloads the two
 * labels. Load timing is reported once, on the first onResume while TRACK_TIME is set.
 */
package com.braravia.jjcm.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.adapter.TutorialAdapter;
import com.braravia.jjcm.model.Language;
import com.braravia.jjcm.model.Settings;
import com.braravia.jjcm.model.Tutorial;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TutorialActivity extends BaseActivity {
    public TextView startBtn;
    private TextView languageTextView;

    public void onCreate(Bundle savedInstanceState) {
        SCREEN_NAME = "tutorial";
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tutorial_activity);

        // Login status comes only from whether login data is stored locally.
        if (LocalCacheManager.getInstance().getLoginData(this) != null) {
            ((DataController) getApplicationContext()).loginStatus = "logged in";
        } else {
            ((DataController) getApplicationContext()).loginStatus = "not logged in";
        }

        //google tracker
        GTMTracking(SCREEN_NAME);
        startTime = System.currentTimeMillis();
        initializeComponents();

        List<Integer> promoResID = new ArrayList<>();
        // Any language id other than ENGLISH gets the Malay images.
        if (LocalCacheManager.getInstance().getSettings(this).getLanguage().getLanguageId() == (((DataController) getApplicationContext()).ENGLISH)) {
            promoResID.add(R.mipmap.img_tut_01_eng);
            promoResID.add(R.mipmap.img_tut_02_eng);
            promoResID.add(R.mipmap.img_tut_03_eng);
        } else {
            promoResID.add(R.mipmap.img_tut_01_bm);
            promoResID.add(R.mipmap.img_tut_02_bm);
            promoResID.add(R.mipmap.img_tut_03_bm);
        }

        // The pager and indicator are built here for the initial language; setupImage calls the
        // same method again after a language switch.
        setupWelcomePromo(promoResID);
    }

    private void setupImage() {
        Settings setting;
        // Stored settings must already exist at this point, because the current id is read through
        // them without a null check.
        int currentLang = LocalCacheManager.getInstance().getSettings(this).getLanguage().getLanguageId();
        int newLang;

        // The switch toggles: ENGLISH becomes MALAY, and any other id, including MALAY, becomes
        // ENGLISH.
        if (currentLang == ((DataController) getApplicationContext()).ENGLISH) {
            newLang = ((DataController) getApplicationContext()).MALAY;
        } else {
            newLang = ((DataController) getApplicationContext()).ENGLISH;
        }

        if (LocalCacheManager.getInstance().getSettings(this) != null) {
            setting = LocalCacheManager.getInstance().getSettings(this);
        } else {
            setting = new Settings();
            Language language = new Language();
            setting.setLanguage(language);
        }

        // The new id is saved at once, so the choice persists beyond this screen.
        setting.getLanguage().setLanguageId(newLang);

        LocalCacheManager.getInstance().saveSettings(this, setting);

        // newLang is always ENGLISH or MALAY, so exactly one of these branches runs on every
        // click.
        if (newLang == ((DataController) getApplicationContext()).ENGLISH) {
            ((DataController) getApplicationContext()).language = "english";
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // Updating the base context's resources is what makes the two getString calls at the
            // end of this method return text in the new language.
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());

            List<Integer> promoResID = new ArrayList<>();
            promoResID.add(R.mipmap.img_tut_01_eng);
            promoResID.add(R.mipmap.img_tut_02_eng);
            promoResID.add(R.mipmap.img_tut_03_eng);
            // A new adapter replaces the pager's adapter, so the images change without the
            // activity being recreated.
            setupWelcomePromo(promoResID);

        } else if (newLang == ((DataController) getApplicationContext()).MALAY) {
            ((DataController) getApplicationContext()).language = "malay";
            Locale locale = new Locale("ms");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());

            List<Integer> promoResID = new ArrayList<>();
            promoResID.add(R.mipmap.img_tut_01_bm);
            promoResID.add(R.mipmap.img_tut_02_bm);
            promoResID.add(R.mipmap.img_tut_03_bm);
            setupWelcomePromo(promoResID);
        }

        // The language link text is wrapped in an HTML u tag so it shows underlined.
        languageTextView.setText(Html.fromHtml("<u>" + this.getString(R.string.tutorial_change_language) + "</u>"));
        startBtn.setText(this.getString(R.string.tutorial_btn));
    }

    private void initializeComponents() {
        startBtn = (TextView) findViewById(R.id.tutorial_btn);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tutorial tutorial = new Tutorial();
                // Saves a Tutorial whose show value is "tutorial" before leaving for the
                // dashboard.
                tutorial.setShowTutorial("tutorial");
                LocalCacheManager.getInstance().saveTutorial(TutorialActivity.this, tutorial);

                Intent intent = new Intent(TutorialActivity.this, DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        });

        languageTextView = (TextView) findViewById(R.id.tutorial_language_txt);
        languageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupImage();
            }
        });
    }

    private void setupWelcomePromo(List<Integer> imgRes) {
        // The adapter is built on the support fragment manager from the image resource ids, in the
        // order given.
        TutorialAdapter promoAdapter = new TutorialAdapter(getSupportFragmentManager(), imgRes);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(promoAdapter);
        promoAdapter.notifyDataSetChanged();
        // The page count is captured once for the listener; with the three images used here the
        // last index is 2.
        final int tutorialPageCount = promoAdapter.getCount();
        final CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setCentered(true);
        // The indicator is bound to the pager, and page changes are received through the listener
        // set on the indicator.
        indicator.setViewPager(pager);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // The start button is only ever made visible in this code, never hidden, so it
                // stays shown if the user swipes back from the last page.
                if (position == tutorialPageCount - 1) {
                    startBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timing report runs only while TRACK_TIME is set; clearing the flag afterwards stops
        // later resumes from reporting again.
        if (TRACK_TIME) {
            endTime = System.currentTimeMillis();
            GTMTimingTracking(SCREEN_NAME, endTime - startTime);

            TRACK_TIME = false;
        }
    }
}
