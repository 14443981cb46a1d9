/*
 * Opens three rows of the More tab and checks that each starts WebViewActiviy with the expected
 * Malay toolbar title and loaded URL. A Tutorial record is saved before launch, and the app then
 * opens in Malay. `open` taps a row, reads the recorded intent, builds the activity from it, and
 * inspects the WebView shadow's last loaded URL.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.WebViewActiviy;
import com.braravia.jjcm.model.Tutorial;
import com.braravia.jjcm.util.LocalCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J17: the More tab's privacy, terms and about rows open the in-app browser on their pages. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabJobTest {

    @Test
    public void privacyTermsAndAboutOpenTheirPages() throws Exception {
        AppHost.start();
        Tutorial seen = new Tutorial();
        seen.setShowTutorial("tutorial");
        LocalCacheManager.saveTutorial(org.robolectric.RuntimeEnvironment.getApplication(), seen);
        DashboardActivity dashboard = AppHost.launch(); // first run: Malay
        dashboard.mainViewPager.setCurrentItem(1);
        AppHost.idle(300);
        ListView rows = dashboard.findViewById(R.id.nav_list);
        // Rows 1 to 3 are checked; row 0 is the Language row.
        open(dashboard, rows, 1, "Dasar Privasi", "http://127.0.0.1:18089/privacy");
        open(dashboard, rows, 2, "Terma & Syarat", "http://127.0.0.1:18089/terms");
        // Only the about page's URL carries the language as a query parameter.
        open(dashboard, rows, 3, "Tentang Kami", "http://127.0.0.1:18089/about?lang=bm");
    }

    private static void open(DashboardActivity dashboard, ListView rows, int position, String title, String url) {
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        // The started intent is only recorded, so the activity is built from it by hand.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(WebViewActiviy.class.getName(), next.getComponent().getClassName());
        WebViewActiviy page = Robolectric.buildActivity(WebViewActiviy.class, next).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
