/*
 * Launches the app as a user would and saves screenshots on the way. It builds the splash, follows
 * it to the dashboard, which on a first run forwards to the tutorial, pages to the tutorial's last
 * page and presses Start. It then waits for the home lists to fill, saving a PNG at each stage via
 * AppHost.screenshot and printing where each went. Native graphics mode makes views draw real
 * pixels into those images.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.SplashScreenActivity;
import com.braravia.jjcm.activity.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the backend stand-in and the app from its launcher activity,
 * runs through the first-run tutorial to the dashboard, lets the home feed load and saves a PNG of
 * each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        AppHost.start();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        report(splash, "1-splash");
        // Gives the splash time to start its next activity before follow looks for it.
        AppHost.idle(1200);
        DashboardActivity first = AppHost.follow(splash, DashboardActivity.class);
        assertNotNull("the splash opens the dashboard", first);
        TutorialActivity tutorial = AppHost.follow(first, TutorialActivity.class);
        assertNotNull("a first run shows the tutorial", tutorial);
        report(tutorial, "2-tutorial");
        ViewPager pager = tutorial.findViewById(R.id.pager);
        // Index 2 is the tutorial's third and last page, where the Start button appears.
        pager.setCurrentItem(2);
        AppHost.idle(300);
        report(tutorial, "3-tutorial-last-page");
        tutorial.findViewById(R.id.tutorial_btn).performClick();
        DashboardActivity dashboard = AppHost.follow(tutorial, DashboardActivity.class);
        assertNotNull("Start opens the dashboard", dashboard);
        RecyclerView nearby = dashboard.findViewById(R.id.nearby_content);
        RecyclerView featured = dashboard.findViewById(R.id.featured_content);
        RecyclerView ourPicks = dashboard.findViewById(R.id.ourpick_content);
        // Waits up to 20 s for all three home lists to hold more than one row; the result is not
        // asserted, so a slow feed still gets its screenshot and row counts printed.
        AppHost.idleUntil(() -> count(nearby) > 1 && count(featured) > 1 && count(ourPicks) > 1, 20000);
        AppHost.idle(500);
        report(dashboard, "4-dashboard-home");
        System.out.println("Reached the dashboard: nearby " + count(nearby) + ", featured " + count(featured)
                + ", our picks " + count(ourPicks) + " rows. Screens are in " + new java.io.File("target/screens").getAbsolutePath());
    }

    /**
     * Returns 0 while the view or its adapter is missing, so the poll above can run before the
     * lists are bound.
     */
    private static int count(RecyclerView r) {
        return r == null || r.getAdapter() == null ? 0 : r.getAdapter().getItemCount();
    }

    private static void report(Activity a, String name) throws Exception {
        System.out.println("Screen " + a.getClass().getSimpleName() + ": " + AppHost.screenshot(a, name));
    }
}
