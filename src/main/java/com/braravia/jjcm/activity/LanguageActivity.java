/*
 * Lets the user switch the app between English and Malay. onCreate seeds the cached settings with
 * Malay (id 2) when none exist, builds a two-row list whose checked row follows the cached
 * language id, and opens a confirmation dialog when a row is tapped. Confirming records analytics,
 * stores the chosen id through LocalCacheManager, applies the matching locale via LanguageUtil,
 * marks the row and then opens the dashboard through restartActivity. onResume reports screen
 * timing once and clears a back-press marker.
 */
package com.braravia.jjcm.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.adapter.LanguageListAdapter;
import com.braravia.jjcm.model.Language;
import com.braravia.jjcm.model.Settings;
import com.braravia.jjcm.util.LanguageUtil;
import com.braravia.jjcm.util.LocalCacheManager;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageActivity extends BaseActivity {

    private static final int EDIT_PROFILE_REQUEST_CODE = 201;
    private static final String SCREEN_NAME = "language";

    private Toolbar toolbar;
    private ImageView toolbarIcon;
    private TextView toolbarTitle;

    private ListView languageListView;
    private ArrayList<Language> languageSelection = new ArrayList<Language>();
    private LanguageListAdapter languageListAdapter;
    private AlertDialog alert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_activity);

        GTMEmptySectionTracking(SCREEN_NAME);
        // startTime is paired with endTime in onResume to report how long this screen took to come
        // up.
        startTime = System.currentTimeMillis();

        // Seeding here means addLanguageItems always finds a language to mark, so Malay shows
        // selected on a first launch.
        if (LocalCacheManager.getInstance().getSettings(this) == null) {

            Settings settings = new Settings();
            Language language = new Language();

            // Default to Malay (id 2)
            language.setLanguageId(2);
            settings.setLanguage(language);
            LocalCacheManager.getInstance().saveSettings(this, settings);
        }

        initializeComponents();
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        // The toolbar's own title is hidden because toolbarTitle, set in initializeComponents,
        // carries the screen name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The navigation icon acts as the back button even though home-as-up is turned off.
        toolbar.setNavigationIcon(R.mipmap.img_icon_leftchev_orange);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        addLanguageItems();

        languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes languageSelection directly: 0 is English and 1 is Malay,
                // matching the order addLanguageItems adds them.
                Language selectedLanguage = languageSelection.get(position);

                // Prompt language dialog.
                createLanguageDialog(position, selectedLanguage.getLanguageName());
            }
        });
    }

    private void initializeComponents() {
        toolbar = findViewById(R.id.toolbar);
        languageListView = findViewById(R.id.list_language);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.navigation_language);
    }

    /**
     * Writes the id into the cached settings, building settings with an empty Language if none are
     * cached, then re-reads the cache to pick the locale: 1 gives "en", 2 gives "ms", and any
     * other id leaves the locale unchanged.
     */
    private void saveLanguageSettings(int languageId) {

        Settings settings;

        if (LocalCacheManager.getInstance().getSettings(this) != null) {
            settings = LocalCacheManager.getInstance().getSettings(this);
        } else {
            settings = new Settings();
            settings.setLanguage(new Language());
        }

        settings.getLanguage().setLanguageId(languageId);
        LocalCacheManager.getInstance().saveSettings(this, settings);

        // 1 = English, 2 = Malay
        int languageType = LocalCacheManager.getInstance().getSettings(this).getLanguage().getLanguageId();
        if (languageType == 1) {
            LanguageUtil.changeLanguageType(this, new Locale("en"));
        } else if (LocalCacheManager.getInstance().getSettings(this).getLanguage().getLanguageId() == 2) {
            LanguageUtil.changeLanguageType(this, new Locale("ms"));
        }
    }

    private void addLanguageItems() {

        // Clearing first keeps repeated calls from duplicating the rows.
        languageSelection.clear();
        boolean isSelected = false;

        // English.
        Language englishItem = new Language();

        englishItem.setLanguageId(1);
        englishItem.setLanguageName(getString(R.string.language_english));
        // With no cached settings neither row is marked selected.
        if (LocalCacheManager.getInstance().getSettings(this) != null) {
            isSelected = LocalCacheManager.getInstance().getSettings(this).getLanguage().getLanguageId() == 1;
        }
        englishItem.setIsSelected(isSelected);
        languageSelection.add(englishItem);

        isSelected = false;

        // Malay
        Language malayItem = new Language();
        malayItem.setLanguageId(2);
        malayItem.setLanguageName(getString(R.string.language_malay));

        if (LocalCacheManager.getInstance().getSettings(this) != null) {
            isSelected = LocalCacheManager.getInstance().getSettings(this).getLanguage().getLanguageId() == 2;
        }
        malayItem.setIsSelected(isSelected);
        languageSelection.add(malayItem);

        languageListAdapter = new LanguageListAdapter(this, languageSelection);
        languageListView.setAdapter(languageListAdapter);
        languageListAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the user to confirm the switch; yes applies it and no only closes the dialog. position
     * must follow the list order, since it picks both the analytics label and the Language item.
     */
    public void createLanguageDialog(final int position, final String selectedLanguage) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.msg_change_language) + " " + selectedLanguage + "?").setCancelable(true)
                .setPositiveButton(getString(R.string.msg_yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        //tracker
                        TrackerEvent("General (Home/ Sidebar)", "Language Changed");

                        // The application-wide language string is set to "english" or "malay"
                        // alongside the matching event.
                        if(position == 0) {
                            GTMEventTracking("language", "click", "english");
                            ((DataController) getApplicationContext()).language = "english";
                        } else if(position == 1) {
                            GTMEventTracking("language", "click", "malay");
                            ((DataController) getApplicationContext()).language = "malay";
                        }

                        Language language = languageSelection.get(position);
                        saveLanguageSettings(language.getLanguageId());

                        // Every row is cleared before the chosen one is marked, so exactly one row
                        // shows as selected.
                        for (int i = 0; i < languageSelection.size(); i++) {
                            languageSelection.get(i).setIsSelected(false);
                        }
                        language.setIsSelected(true);
                        languageListAdapter.notifyDataSetChanged();
                        restartActivity();
                    }
                })
                .setNegativeButton(getString(R.string.msg_no), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                    }
                });
        // The dialog is kept in a field so restartActivity can dismiss it after a confirmed
        // change.
        alert = builder.create();
        alert.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Timing is reported only while TRACK_TIME is set, and clearing it stops later resumes
        // from reporting again.
        if(TRACK_TIME) {
            endTime = System.currentTimeMillis();
            GTMTimingTracking(SCREEN_NAME, (endTime - startTime));
            TRACK_TIME = false;
        }

        // A back-press marker of 2 left in the application object is reset to 0 whenever this
        // screen resumes.
        if(((DataController) getApplicationContext()).onBackPressedEvent == 2) {
            ((DataController) getApplicationContext()).onBackPressedEvent = 0;
        }


    }
    /**
     * Dismisses the confirmation dialog, then opens the dashboard through startDashboardActivity.
     */
    private void restartActivity() {
        alert.dismiss();
        startDashboardActivity();
    }
}
