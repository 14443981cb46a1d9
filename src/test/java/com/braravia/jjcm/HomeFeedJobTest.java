/*
 * Tests the Home screen's three rows (nearby, featured and our picks) under Robolectric: a
 * simulated GPS fix, paging at a row's end, pull to refresh, state and cuisine filters, and
 * failure paths. Failures are injected by replacing ApiUtil.client with an OkHttp client whose
 * interceptor answers chosen API paths with a status or an IOException; an @After hook sets the
 * field back to null after each test. The helpers are package-visible for other tests: dashboard()
 * saves the tutorial setting before launching, texts() lays a row out large enough to bind every
 * item, pull() gets the refresh listener by reflection, and choose() picks from a drop-down.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.model.Tutorial;
import com.braravia.jjcm.util.ApiUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.widget.DropdownSpinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** J2: the Home feed: nearby by device location, featured and our picks, load more, pull to refresh, state / cuisine choice. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedJobTest {

    /**
     * The first three nearby names expected when the device is at AppHost.LAT and AppHost.LNG.
     */
    private static final List<String> NEAREST_TO_KL = Arrays.asList("Warung Pak Mat", "Spice Route Banana Leaf", "Sakura Sushi Bar"); // featured lead

    @Test
    public void aGpsFixLoadsNearbyBeforeTheFallback() throws Exception {
        AppHost.start();
        DashboardActivity dashboard = dashboard();
        // Uptime at launch, so the time until the nearby row fills can be compared with 5000 ms.
        long opened = SystemClock.uptimeMillis();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(AppHost.LAT);
        fix.setLongitude(AppHost.LNG);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        RecyclerView nearby = dashboard.findViewById(R.id.nearby_content);
        assertTrue(AppHost.idleUntil(() -> count(nearby) >= 3, 20000));
        assertTrue("the GPS fix is used before the 5 s fallback to the last known location", SystemClock.uptimeMillis() - opened < 5000);
        assertEquals(NEAREST_TO_KL, texts(nearby, R.id.grid_text).subList(0, 3));
        // The application object is a DataController, and its lastLat must equal the simulated
        // latitude within 1e-9.
        assertEquals("the live fix is stored where the fused one is", AppHost.LAT, ((DataController) dashboard.getApplication()).lastLat, 1e-9);
    }

    @Test
    public void homeRowsLoadPageRefreshAndFollowTheFilters() throws Exception {
        AppHost.start();
        DashboardActivity dashboard = dashboard();
        RecyclerView nearby = dashboard.findViewById(R.id.nearby_content);
        RecyclerView featured = dashboard.findViewById(R.id.featured_content);
        RecyclerView ourPicks = dashboard.findViewById(R.id.ourpick_content);
        assertTrue("the rows load", AppHost.idleUntil(() -> count(nearby) >= 3 && count(featured) >= 3 && count(ourPicks) >= 3, 30000));
        assertEquals("featured first, nearest to the device's location first", NEAREST_TO_KL, texts(nearby, R.id.grid_text).subList(0, 3));
        assertEquals(Arrays.asList("Breakfast Spots Worth Waking Up For", "Curry Trail", "Special Occasion Dining"), texts(featured, R.id.grid_text).subList(0, 3));
        assertEquals(Arrays.asList("Our Nasi Lemak Picks", "Dim Sum Sundays", "Date Night Ideas"), texts(ourPicks, R.id.grid_text).subList(0, 3));
        assertEquals("no ad is served: the banner hides", View.GONE, dashboard.findViewById(R.id.ads_rl).getVisibility());

        // The && short-circuits: if one row never shows its next-page title within 20 s, the rows
        // after it are not scrolled.
        assertTrue("the end of a row loads the next page", scrollToEndUntil(featured, "Penang Hawker Heroes") && scrollToEndUntil(ourPicks, "Noodle Crawl")
                && scrollToEndUntil(nearby, "Laksa Corner"));
        // Seven names with none repeated, so the lead restaurant from page 1 is not listed again
        // when later pages arrive.
        assertEquals("every restaurant once: the featured from page 1, then the others by distance", Arrays.asList("Warung Pak Mat", "Spice Route Banana Leaf",
                "Sakura Sushi Bar", "Dragon Court Dim Sum", "The Grill House", "Kopitiam Lebuh Chulia", "Laksa Corner"), texts(nearby, R.id.grid_text));

        SwipeRefreshLayout swipe = dashboard.findViewById(R.id.article_refresh_layout);
        // mListener is SwipeRefreshLayout's private listener field; calling it stands in for a
        // pull gesture. pull() below reads the same field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
        // onRefresh is called on every poll because a pull made while a page is still loading is
        // ignored; polling stops once the nearby row is empty.
        assertTrue("pull to refresh (taken once no page is loading) clears the rows", AppHost.idleUntil(() -> {
            pull.onRefresh();
            return count(nearby) == 0;
        }, 30000));
        assertTrue("and loads them again", AppHost.idleUntil(() -> count(nearby) >= 3 && count(featured) >= 3 && count(ourPicks) >= 3, 30000));

        choose(dashboard.findViewById(R.id.location_spinner), "Penang");
        // The lists must match exactly, so titles outside the chosen state must be gone, not just
        // pushed down.
        assertTrue("after it, a state reloads the rows", AppHost.idleUntil(() -> texts(featured, R.id.grid_text).equals(Arrays.asList(
                "Breakfast Spots Worth Waking Up For", "Special Occasion Dining", "Penang Hawker Heroes"))
                && texts(ourPicks, R.id.grid_text).equals(Arrays.asList("Our Nasi Lemak Picks", "Date Night Ideas", "Noodle Crawl")), 10000));
        // The cuisine applies on top of the Penang state, so both rows shrink further.
        choose(dashboard.findViewById(R.id.cuisine_spinner), "Chinese");
        assertTrue("a cuisine reloads the rows", AppHost.idleUntil(() -> texts(featured, R.id.grid_text).equals(Arrays.asList(
                "Breakfast Spots Worth Waking Up For", "Penang Hawker Heroes"))
                && texts(ourPicks, R.id.grid_text).equals(Arrays.asList("Noodle Crawl")), 10000));
    }

    @Test
    public void rowsLoadWhenTheTokenCheckFails() throws Exception {
        AppHost.start();
        AppHost.signIn("demo-uid-1");
        // Status 0 makes the interceptor throw IOException for the check-token path, as a lost
        // connection would.
        answer(Collections.singletonMap("check-token", 0));
        // Built directly instead of through dashboard(), so this test saves no tutorial setting.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView featured = dashboard.findViewById(R.id.featured_content);
        assertTrue("no network for the check: the rows load", AppHost.idleUntil(() -> count(featured) >= 3, 20000));
        // From here the check-token path answers 500 with an error body.
        answer(Collections.singletonMap("check-token", 500));
        SwipeRefreshLayout.OnRefreshListener pull = pull(dashboard.findViewById(R.id.article_refresh_layout));
        assertTrue(AppHost.idleUntil(() -> {
            pull.onRefresh();
            return count(featured) == 0;
        }, 30000));
        assertTrue("a server error on the check: the rows load", AppHost.idleUntil(() -> count(featured) >= 3, 20000));
    }

    @Test
    public void failedFilterListsAndAnEmptyNearbyPageEndTheRound() throws Exception {
        AppHost.start();
        // The cuisine list fails with 500, the location list with no network, and the nearby page
        // comes back 200 with an empty body.
        Map<String, Integer> answers = new HashMap<>();
        answers.put("cuisine-list", 500);
        answers.put("location-list", 0);
        answers.put("nearby", 200);
        answer(answers);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected instead of ending the run; the earlier
        // handler is put back in the finally block so later tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            DashboardActivity dashboard = dashboard();
            RecyclerView featured = dashboard.findViewById(R.id.featured_content);
            View nearbyEmpty = dashboard.findViewById(R.id.nearby_no_data);
            assertTrue(AppHost.idleUntil(() -> count(featured) >= 3 && nearbyEmpty.getVisibility() == View.VISIBLE, 20000));
            // An extra second lets late callbacks run before the collected crashes are checked.
            AppHost.idle(1000);
            assertEquals("an empty nearby page crashes nothing", Collections.emptyList(), crashes);
            SwipeRefreshLayout.OnRefreshListener pull = pull(dashboard.findViewById(R.id.article_refresh_layout));
            // A refresh is only taken once the round has ended, so the featured row emptying shows
            // the failed lists and the empty page did end it.
            assertTrue("the round ended: pull to refresh is taken", AppHost.idleUntil(() -> {
                pull.onRefresh();
                return count(featured) == 0;
            }, 20000));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void withoutLocationPermissionNearbyEndsEmpty() throws Exception {
        AppHost.start();
        // With both location permissions denied, nearby must show its empty state and hide its
        // loading view.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DashboardActivity dashboard = dashboard();
        RecyclerView featured = dashboard.findViewById(R.id.featured_content);
        assertTrue("nearby shows it has none instead of loading", AppHost.idleUntil(() -> count(featured) >= 3
                && dashboard.findViewById(R.id.nearby_no_data).getVisibility() == View.VISIBLE
                && dashboard.findViewById(R.id.nearby_loading).getVisibility() == View.GONE, 20000));
        SwipeRefreshLayout.OnRefreshListener pull = pull(dashboard.findViewById(R.id.article_refresh_layout));
        assertTrue("the round ended: pull to refresh is taken", AppHost.idleUntil(() -> {
            pull.onRefresh();
            return count(featured) == 0;
        }, 20000));
    }

    @Test
    public void coarseLocationOnlyStillStopsTheUpdates() throws Exception {
        AppHost.start();
        // Only fine location is denied, so coarse location is still granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DashboardActivity dashboard = dashboard();
        RecyclerView nearby = dashboard.findViewById(R.id.nearby_content);
        assertTrue(AppHost.idleUntil(() -> count(nearby) >= 3, 20000));
        // Once nearby has loaded, the location manager must have no update listeners left.
        assertEquals("the fallback to the last known fix stopped the updates", Collections.emptyList(),
                shadowOf((LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners());
    }

    @After
    public void realNetwork() {
        // Clears any client set by answer() so the next test does not inherit its interceptor.
        ApiUtil.client = null;
    }

    /** The app's OkHttp calls to these API paths get this status instead (200 with an empty body, others with an error body; 0: no network). */
    private static void answer(Map<String, Integer> statusByPath) {
        ApiUtil.client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            Integer status = statusByPath.get(request.url().encodedPath().replaceFirst(".*/", ""));
            if (status == null) return chain.proceed(request);
            if (status == 0) throw new IOException("no network");
            // A 200 answer carries an empty body; any other status carries a JSON error body.
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(status).message("Answer")
                    .body(ResponseBody.create(MediaType.get("application/json"), status == 200 ? "" : "{\"error\":\"server_error\"}")).build();
        }).build();
    }

    /** What a user's pull calls. */
    static SwipeRefreshLayout.OnRefreshListener pull(SwipeRefreshLayout swipe) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is not found; the caller must
        // handle or declare it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
    }

    /** Scrolls the row to its end until the text shows (the next page loaded). */
    private static boolean scrollToEndUntil(RecyclerView row, String text) {
        return AppHost.idleUntil(() -> {
            // Each poll scrolls to the last item, which is what asks for the next page, until the
            // title appears or 20 s pass.
            row.scrollToPosition(count(row) - 1);
            return texts(row, R.id.grid_text).contains(text);
        }, 20000);
    }

    /** Opens the drop-down and taps the item, as the user does. */
    static void choose(DropdownSpinner spinner, String item) {
        spinner.performClick();
        // getLatestListPopupWindow returns the popup most recently shown, here the one the click
        // just opened.
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        for (int i = 0; i < popup.getListView().getAdapter().getCount(); i++) {
            // Items are compared with String.equals, so the adapter must hold the item strings
            // themselves.
            if (item.equals(popup.getListView().getAdapter().getItem(i))) {
                popup.performItemClick(i);
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /** The app started from its launcher by a user who has seen the tutorial. */
    static DashboardActivity dashboard() {
        Tutorial tutorial = new Tutorial();
        tutorial.setShowTutorial("tutorial");
        // Saved before launch so the dashboard finds it when it starts.
        LocalCacheManager.saveTutorial(RuntimeEnvironment.getApplication(), tutorial);
        return AppHost.launch();
    }

    static int count(RecyclerView r) {
        // A list with no adapter counts as 0 items.
        return r.getAdapter() == null ? 0 : r.getAdapter().getItemCount();
    }

    /** The texts the user sees in a list's rows, in list order (laid out long enough to hold them all). */
    static List<String> texts(RecyclerView r, int id) {
        // An exact 20000 × 20000 px measure and layout lets the RecyclerView bind a view holder
        // for every item; positions still without one are skipped, so the result can be shorter
        // than the item count.
        r.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 20000, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(r); i++) {
            RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(i);
            if (h != null) out.add(((TextView) h.itemView.findViewById(id)).getText().toString());
        }
        return out;
    }
}
