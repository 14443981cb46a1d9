/*
 * Covers the first launch and the splash's handling of a stored login. The private splash helper
 * builds SplashScreenActivity and idles until it finishes, so each test can then follow it to the
 * dashboard. The first-run test walks the tutorial (page count, dots, rotation, language toggle,
 * Start) into the dashboard's tabs and double-back exit. The other two tests store a token and
 * check that the splash refreshes a valid one, drops a refused one, and keeps it when no request
 * can get through.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.SplashScreenActivity;
import com.braravia.jjcm.activity.TutorialActivity;
import com.braravia.jjcm.model.Login;
import com.braravia.jjcm.util.ApiUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.OkHttpClient;

/** J1: splash (default language, stored-token check), first-run tutorial, dashboard tabs, double back to exit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void firstRunGoesThroughTutorialToDashboardAndDoubleBackExits() {
        DashboardActivity first = AppHost.follow(splash(), DashboardActivity.class);
        assertNotNull("the splash opens the dashboard", first);
        assertEquals("Malay is the first-run language", 2,
                LocalCacheManager.getSettings(first).getLanguage().getLanguageId());
        TutorialActivity tutorial = AppHost.follow(first, TutorialActivity.class);
        assertNotNull("a first run shows the tutorial", tutorial);
        ViewPager pager = tutorial.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // visibleDots counts drawn dots, so dots that exist but blend into the background would
        // fail this.
        assertEquals("one visible dot per page", 3, visibleDots(tutorial.findViewById(R.id.indicator)));
        // A separate tutorial is built and recreated; each page the pager still holds must have
        // its image set again.
        ActivityController<TutorialActivity> turned = Robolectric.buildActivity(TutorialActivity.class).setup();
        turned.recreate(); // as on rotation: the pages the system restores keep their images
        ViewPager turnedPager = turned.get().findViewById(R.id.pager);
        assertTrue(turnedPager.getChildCount() > 0);
        for (int i = 0; i < turnedPager.getChildCount(); i++)
            assertNotNull(((ImageView) turnedPager.getChildAt(i).findViewById(R.id.tutorial_img)).getDrawable());
        TextView toggle = tutorial.findViewById(R.id.tutorial_language_txt);
        String malay = toggle.getText().toString();
        toggle.performClick();
        // The toggle switches the stored language from id 2 to id 1, and the toggle's own text
        // changes with it.
        assertEquals(1, LocalCacheManager.getSettings(tutorial).getLanguage().getLanguageId());
        assertNotEquals("the toggle shows its text in the new language", malay, toggle.getText().toString());
        View start = tutorial.findViewById(R.id.tutorial_btn);
        // Start stays invisible until the pager reaches index 2, the last page.
        assertEquals(View.INVISIBLE, start.getVisibility());
        pager.setCurrentItem(2);
        assertEquals("Start shows on the last page", View.VISIBLE, start.getVisibility());
        start.performClick();
        // Pressing Start saves a Tutorial record, which is how later launches know the tutorial
        // was seen.
        assertNotNull(LocalCacheManager.getTutorial(tutorial));
        DashboardActivity dashboard = AppHost.follow(tutorial, DashboardActivity.class);
        assertNotNull("Start opens the dashboard", dashboard);
        TabLayout tabs = dashboard.findViewById(R.id.tabs);
        assertEquals("Home and More tabs", 2, tabs.getTabCount());
        tabs.getTabAt(1).select();
        // The first back on More only returns to Home; the next back on Home shows a toast instead
        // of exiting; a third one then finishes the activity.
        dashboard.onBackPressed();
        assertEquals("back on More returns to Home", 0, tabs.getSelectedTabPosition());
        dashboard.onBackPressed();
        assertEquals(dashboard.getString(R.string.msg_tab_back), ShadowToast.getTextOfLatestToast());
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue("a second back within 2 s exits", dashboard.isFinishing());
    }

    @Test
    public void storedTokenIsRefreshedWhenValidAndDroppedWhenRefused() throws Exception {
        String token = AppHost.signIn("demo-uid-1");
        SplashScreenActivity splash = splash();
        Login refreshed = LocalCacheManager.getLoginData(splash);
        assertNotNull("a valid token keeps the user logged in", refreshed);
        // A valid stored token is swapped for a refreshed one during the splash, so the stored
        // value must differ from the one signIn returned.
        assertNotEquals("the token is replaced by the refreshed one", token, refreshed.getToken());
        assertNotNull(AppHost.follow(splash, DashboardActivity.class));

        // The backend refuses this token, so the splash must clear the stored login before opening
        // the dashboard.
        LocalCacheManager.saveLoginData(RuntimeEnvironment.getApplication(), login("refused-token"));
        splash = splash();
        assertNull("a refused token logs the user out", LocalCacheManager.getLoginData(splash));
        DashboardActivity dashboard = AppHost.follow(splash, DashboardActivity.class);
        assertNotNull("the dashboard opens logged out", dashboard);
        assertEquals("not logged in", ((DataController) dashboard.getApplication()).loginStatus);
        assertNotNull(((DataController) dashboard.getApplication()).getTracker(DataController.TrackerName.ECOMMERCE_TRACKER));
    }

    @Test
    public void storedLoginOpensTheDashboardWhenTheCheckCannotBeMade() throws Exception {
        String token = AppHost.signIn("demo-uid-1");
        // Every request through ApiUtil.client goes to a proxy on port 1, where nothing listens,
        // so the token check fails to connect rather than being refused.
        ApiUtil.client = new OkHttpClient.Builder().proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1))).build(); // no way out
        try {
            SplashScreenActivity splash = splash();
            assertNotNull("the dashboard opens", AppHost.follow(splash, DashboardActivity.class));
            assertEquals("the user stays logged in", token, LocalCacheManager.getLoginData(splash).getToken());
        } finally {
            // ApiUtil.client is shared static state; setting it back to null keeps the dead proxy
            // from reaching later tests.
            ApiUtil.client = null;
        }
    }

    private static SplashScreenActivity splash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The idleUntil result is ignored; callers find out whether the splash moved on through
        // AppHost.follow.
        AppHost.idleUntil(splash::isFinishing, 10000);
        return splash;
    }

    private static Login login(String token) {
        Login l = new Login();
        l.setToken(token);
        return l;
    }

    /** Draws the indicator over the screen's white background and counts the dots that stand out. */
    private static int visibleDots(View indicator) {
        indicator.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        indicator.layout(0, 0, 480, 40);
        Bitmap b = Bitmap.createBitmap(480, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        indicator.draw(new Canvas(b));
        int dots = 0;
        boolean in = false;
        for (int x = 0; x < 480; x++) {
            boolean on = b.getPixel(x, 20) != Color.WHITE;
            if (on && !in) dots++;
            in = on;
        }
        return dots;
    }
}
