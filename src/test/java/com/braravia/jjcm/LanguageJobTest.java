/*
 * Switches the app language from Malay to English and back through More → Language, and checks
 * that the choice survives a relaunch on an English device. A Tutorial record is saved before
 * launch, and the dashboard then opens in Malay. `choose` taps the Language row, builds the
 * LanguageActivity from the started intent, and checks the tick and the confirmation text before
 * confirming. `moreTitle` and `row` read the More tab's toolbar and menu rows to see which
 * language is showing.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.LanguageActivity;
import com.braravia.jjcm.model.Tutorial;
import com.braravia.jjcm.util.LocalCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** J16: More → Language switches the app between Malay and English, and the choice outlives a restart. */
@RunWith(RobolectricTestRunner.class)
public class LanguageJobTest {

    @Test
    public void switchesLanguageAndKeepsIt() throws Exception {
        AppHost.start();
        Tutorial seen = new Tutorial();
        seen.setShowTutorial("tutorial");
        LocalCacheManager.saveTutorial(RuntimeEnvironment.getApplication(), seen);
        DashboardActivity dashboard = AppHost.launch(); // first run: Malay
        assertEquals("Lagi", moreTitle(dashboard));

        LanguageActivity languages = choose(dashboard, 0, "Tukar bahasa kepada Bahasa Inggeris?");
        // After confirming, the dashboard started by LanguageActivity is followed and replaces the
        // old reference.
        dashboard = AppHost.follow(languages, DashboardActivity.class);
        assertEquals("More", moreTitle(dashboard));
        // The static tab position must agree with the new pager's current item.
        assertEquals("the new dashboard's current tab is the one shown", dashboard.mainViewPager.getCurrentItem(), DashboardActivity.currentTabPosition);
        assertEquals("Language", row(dashboard, 0));

        languages = choose(dashboard, 1, "Change the language to Bahasa Malaysia?");
        // After choosing position 1, the stored settings hold language id 2.
        assertEquals(2, LocalCacheManager.getInstance().getSettings(languages).getLanguage().getLanguageId());
        // a restart on an English device: the stored choice is applied again
        Locale.setDefault(Locale.ENGLISH);
        // Both the Java default locale and the resource qualifiers are set to English, so a Malay
        // title can only come from the stored setting.
        RuntimeEnvironment.setQualifiers("en");
        dashboard = AppHost.launch();
        assertEquals("Lagi", moreTitle(dashboard));
        assertEquals("Bahasa", row(dashboard, 0));
    }

    /** Opens More → Language, taps a language, checks the question and confirms. */
    private static LanguageActivity choose(DashboardActivity dashboard, int position, String question) {
        // Page 1 of the main pager is the More tab.
        dashboard.mainViewPager.setCurrentItem(1);
        AppHost.idle(300);
        ListView rows = dashboard.findViewById(R.id.nav_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // Robolectric does not start the next activity itself; it is built from the recorded
        // intent.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, next).setup().get();
        ListView list = languages.findViewById(R.id.list_language);
        // The list has two rows, and the one not being chosen holds the current language. Choosing
        // 0 expects row 1 to be ticked.
        View current = list.getAdapter().getView(1 - position, null, list);
        assertEquals("the current language is ticked", View.VISIBLE, current.findViewById(R.id.img_language_selected).getVisibility());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Confirming must finish LanguageActivity, which is asserted below.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
        assertTrue(languages.isFinishing());
        return languages;
    }

    private static String moreTitle(Activity dashboard) {
        // The More tab's fragment is fetched from the pager adapter at position 1 and its toolbar
        // title is read.
        return ((TextView) ((DashboardActivity) dashboard).mainTabViewPagerAdapter.getItem(1).getView().findViewById(R.id.toolbar_title)).getText().toString();
    }

    private static String row(DashboardActivity dashboard, int position) {
        ListView rows = dashboard.findViewById(R.id.nav_list);
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.navigation_drawer_menu_row_title)).getText().toString();
    }
}
