/*
 * Checks ad links. Each link opens AdsActivity, which resolves /ads/{path} at the backend, stores
 * the target in the application's urlScheme and finishes. The paused dashboard then opens the
 * named fragment when it resumes. The helper follow pauses the dashboard, runs AdsActivity until
 * it finishes and resumes it. await idles until the main container holds a fragment of the
 * expected type whose views show a given text, which shows finds with a depth-first walk. Unknown,
 * external or unnumbered targets must leave the dashboard as it is.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.braravia.jjcm.activity.AdsActivity;
import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.fragment.FeaturedDetailFragment;
import com.braravia.jjcm.fragment.OurPickFragment;
import com.braravia.jjcm.fragment.RestaurantInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J18: an ad link opens AdsActivity, which resolves it; the dashboard then opens the article, our pick or restaurant it names. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {

    @Test
    public void linksOpenTheirContentOnTheDashboard() throws Exception {
        AppHost.start();
        AppHost.signIn("demo-uid-1");
        // launch runs the splash and its token check first; a second dashboard is then built
        // through a controller, so the test can pause and resume it.
        AppHost.launch(); // the app has run (the splash stores the language) and its dashboard is open
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();

        // Each link is followed and awaited before the next, so each await sees the fragment
        // opened by its own link.
        follow(dashboard, "restaurant/1");
        await(dashboard, RestaurantInfoFragment.class, "Warung Pak Mat");
        follow(dashboard, "feature/2");
        await(dashboard, FeaturedDetailFragment.class, "Spice Route Banana Leaf"); // "Curry Trail" lists it
        follow(dashboard, "ourpick/3");
        await(dashboard, OurPickFragment.class, "Date Night Ideas");

        // The top fragment is recorded before the links that must change nothing.
        Fragment top = dashboard.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        // follow also asserts that an unknown path leaves urlScheme null.
        follow(dashboard, "unknown/3");  // the stand-in redirects nowhere
        for (String elsewhere : new String[]{"https://www.example.com/promo", "https://jjcm://feature", "https://jjcm://feature?id=curry-trail"}) {
            ((DataController) dashboard.get().getApplication()).urlScheme = elsewhere; // an ad link redirected to a web page or an unnumbered article
            dashboard.pause().resume();
        }
        // Half a second of idling lets any posted fragment transaction run before the container is
        // compared.
        AppHost.idle(500);
        assertEquals("the dashboard stays as it is", top, dashboard.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment_container));
        assertTrue(!dashboard.get().isFinishing());
    }

    @Test
    public void theAdsScreenClosesWithoutALinkOrWhenItsLinkCannotBeReached() throws Exception {
        AppHost.start();
        // A null link and a port with nothing listening both have to end with AdsActivity
        // finishing, bounded by 10 seconds.
        for (Uri link : new Uri[]{null, Uri.parse("http://127.0.0.1:1/ads/feature/2")}) { // opened without a link; nothing listens there
            AdsActivity ads = Robolectric.buildActivity(AdsActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
            assertTrue("AdsActivity finishes", AppHost.idleUntil(ads::isFinishing, 10000));
        }
    }

    /** Opens AdsActivity for /ads/{path}, waits until it finishes, and brings the dashboard back. */
    private static void follow(ActivityController<DashboardActivity> dashboard, String path) {
        // Pausing first makes the later resume the point where the dashboard reads the stored
        // link.
        dashboard.pause();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:18089/ads/" + path));
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class, view).setup().get();
        assertTrue("AdsActivity finishes", AppHost.idleUntil(ads::isFinishing, 10000));
        // For an unknown path the backend gives no target, so urlScheme must stay null.
        if (path.startsWith("unknown")) assertNull(((DataController) ads.getApplication()).urlScheme);
        dashboard.resume();
    }

    private static void await(ActivityController<DashboardActivity> dashboard, Class<?> type, String text) {
        // Up to 30 seconds, since opening an article or restaurant waits on network answers.
        assertTrue(type.getSimpleName() + " shows " + text, AppHost.idleUntil(() -> {
            Fragment f = dashboard.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            return type.isInstance(f) && f.getView() != null && shows(f.getView(), text);
        }, 30000));
    }

    /**
     * Matches a TextView only when its whole text equals the given text, not a substring; returns
     * on the first match found depth first.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
