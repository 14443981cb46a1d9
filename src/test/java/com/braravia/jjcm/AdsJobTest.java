/*
 * A Robolectric test of the ad flow when no ad is ever served. After sign-in and dashboard launch,
 * it checks that start-up leaves the ad_step preference at 4 and hides the banner slot. It then
 * resets the step to 0 and opens the first featured article five times, expecting the step to
 * count up, stop at 4, and set ad_show_flag only on the fifth opening. Finally it leaves a
 * YoutubeActivity and checks that the activity finishes while the flag and step stay unchanged and
 * the dashboard stays open.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.YoutubeActivity;
import com.braravia.jjcm.fragment.FeaturedDetailFragment;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J20: the Home banner and the interstitial cadence run against the ads stand-in, which serves no ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {

    @Test
    public void bannerHidesAndInterstitialCadenceCountsOpenedArticles() throws Exception {
        // The test needs an app host that is started and signed in before the dashboard is
        // launched.
        AppHost.start();
        AppHost.signIn("demo-uid-1");
        DashboardActivity dashboard = AppHost.launch();
        assertEquals("start-up counts the steps as reached", 4, Prefs.getInt("ad_step", -1));
        assertEquals("no banner ad: its slot is hidden", View.GONE, dashboard.findViewById(R.id.ads_rl).getVisibility());

        // Starts the count from 0 so each opening below can be checked against its expected step.
        Prefs.putInt("ad_step", 0); // as after an interstitial was shown
        RecyclerView featured = dashboard.findViewById(R.id.featured_content);
        // Waits up to 20 seconds for the first featured row to be bound before tapping it.
        assertTrue(AppHost.idleUntil(() -> featured.findViewHolderForAdapterPosition(0) != null, 20000));
        for (int opened = 1; opened <= 5; opened++) {
            featured.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_image).performClick();
            AppHost.idle(200);
            assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof FeaturedDetailFragment);
            // The step rises with each opening, 1, 2, 3, 4, and then stays at 4, so the fifth
            // opening only raises the request flag.
            assertEquals(Math.min(opened, 4), Prefs.getInt("ad_step", -1));
            assertEquals("the fifth opening asks for an interstitial", opened == 5, Prefs.getBoolean("ad_show_flag", false));
            // Back returns to the feed, so each loop round opens the same article again from the
            // same row.
            dashboard.onBackPressed();
            AppHost.idle(200);
        }
        // Leaving a screen shows the interstitial when one has loaded; none loads, so the request stays.
        YoutubeActivity screen = Robolectric.buildActivity(YoutubeActivity.class).setup().get();
        // Back must still finish the screen even though no ad was shown.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertTrue(Prefs.getBoolean("ad_show_flag", false));
        assertEquals(4, Prefs.getInt("ad_step", -1));
        // Only the YoutubeActivity finishes. The dashboard underneath stays open.
        assertFalse(dashboard.isFinishing());
    }
}
