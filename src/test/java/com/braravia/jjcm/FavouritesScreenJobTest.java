/*
 * Hosts FavouriteMainFragment in the dashboard's main container and drives it through listing,
 * repopulation with stripped data, an offline like, opening a restaurant page, removing both
 * favourites, an offline pull to refresh, a refresh after sign-out and closing the screen. The
 * backend starts with favourites 1 and 2. The fragment must add one back-stack listener when
 * attached and remove it when closed; these are counted through reflection on FragmentManager's
 * private list. stored renders the backend's favourites as a bracketed id string so that waits can
 * compare it.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.SplashScreenActivity;
import com.braravia.jjcm.fragment_base.FavouriteMainFragment;
import com.braravia.jjcm.model.FavouriteRestaurant;
import com.braravia.jjcm.model.Login;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.Singleton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.codehaus.jackson.map.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** J21: the favourites screen, hosted in the dashboard's container, lists, opens and removes the user's favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // room for the rows
public class FavouritesScreenJobTest {

    @Test
    public void listsOpensAndRemovesFavourites() throws Exception {
        AppHost.start();
        String token = AppHost.signIn("demo-uid-1");
        // Favourites 1 and 2 exist before the app starts, so the first load must list both.
        AppHost.api("POST", "favourites/restaurants/1/add?token=" + token);
        AppHost.api("POST", "favourites/restaurants/2/add?token=" + token);
        // The splash runs first, and the dashboard is built from the intent the splash started, so
        // it gets the same extras as in the app.
        Robolectric.buildActivity(SplashScreenActivity.class).setup(); // the app starts as usual (default language, token check)
        AppHost.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        DashboardActivity dashboard = controller.get();
        FavouriteMainFragment favourites = new FavouriteMainFragment();
        // The listener count is taken before the screen is added, so the change can be measured.
        int listeners = backStackListeners(dashboard);
        dashboard.getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_container, favourites).commitNow();
        assertEquals("the screen steps the interstitial once per back-stack change", listeners + 1, backStackListeners(dashboard));
        RecyclerView list = favourites.getView().findViewById(R.id.favourite_restaurant);
        Locale device = Locale.getDefault();
        // A German default locale uses a decimal comma. It is set only while the list loads and is
        // restored in finally, so a failed wait cannot carry it into later tests.
        Locale.setDefault(Locale.GERMANY); // the device's locale (decimal comma), as when the app comes back without its splash
        try {
            // Waits for two adapter items, a bound second row and two entries in the Singleton's
            // favourites map.
            assertTrue("both favourites are listed", AppHost.idleUntil(() -> count(list) == 2 && row(list, 1) != null
                    && Singleton.getInstance().getFavouriteRestaurantList().size() == 2, 20000));
        } finally {
            Locale.setDefault(device);
        }
        assertEquals("Warung Pak Mat", ((TextView) row(list, 0).findViewById(R.id.restaurant_name)).getText().toString());
        assertTrue(text(row(list, 0), R.id.filter_result_distance).endsWith(" km"));

        // the list again, Warung Pak Mat now without hours or location: its row keeps neither from before
        JsonArray served = JsonParser.parseString(AppHost.api("GET", "favourites/restaurants?token=" + token)).getAsJsonArray();
        JsonObject pakMat = served.get(0).getAsJsonObject().getAsJsonObject("restaurant");
        pakMat.remove("operating_hours");
        pakMat.addProperty("lat", 0);
        pakMat.addProperty("lng", 0);
        favourites.populateFavouriteRestaurant(new ArrayList<>(Arrays.asList(new ObjectMapper().readValue(served.toString(), FavouriteRestaurant[].class))));
        AppHost.idle(200);
        // With hours gone, the open/closed text is empty and the hours list has no entries; with
        // location 0, 0 the distance is hidden, so nothing is carried over from the earlier
        // binding.
        assertEquals("", text(row(list, 0), R.id.open_close));
        assertEquals(0, count((ListView) row(list, 0).findViewById(R.id.operating_hour_label)));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.filter_result_distance).getVisibility());
        // A real reload returns the backend's full data, so the distance must become visible
        // again.
        favourites.loadRestaurantFavouriteRequest();
        assertTrue("with its location back, the distance shows again", AppHost.idleUntil(() -> row(list, 0) != null
                && row(list, 0).findViewById(R.id.filter_result_distance).getVisibility() == View.VISIBLE, 20000));

        // a like that fails for want of network is undone; the user stays signed in
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The like count and the token are read before the offline click, to compare after the
        // failure.
        String likes = text(row(list, 0), R.id.txt_total_like), signedIn = LocalCacheManager.getLoginData(RuntimeEnvironment.getApplication()).getToken();
        row(list, 0).findViewById(R.id.panel_total_likes).performClick();
        assertTrue("the like is undone", AppHost.idleUntil(() -> likes.equals(text(row(list, 0), R.id.txt_total_like)), 10000));
        Login login = LocalCacheManager.getLoginData(RuntimeEnvironment.getApplication());
        // A null login is turned into a null token, so the assertion reports a sign-out instead of
        // throwing.
        assertEquals("still signed in", signedIn, login == null ? null : login.getToken());
        shadowOf(cm).setActiveNetworkInfo(network);

        // Row 1 is restaurant 2; its image opens the restaurant page in the favourite container,
        // not in the main one.
        row(list, 1).findViewById(R.id.booking_item_img).performClick();
        assertTrue("the restaurant page opens", AppHost.idleUntil(() -> page(dashboard) != null && page(dashboard).getView() != null
                && "Dragon Court Dim Sum".equals(((TextView) page(dashboard).getView().findViewById(R.id.toolbar_title)).getText().toString()), 20000));
        // closed as the dashboard's back would on a favourites tab (by design it has only Home and More)
        dashboard.getSupportFragmentManager().beginTransaction().remove(page(dashboard)).commitNow();

        // Row 0 is restaurant 1, so removing it leaves "[2]" at the backend.
        row(list, 0).findViewById(R.id.action_favourite).performClick();
        assertTrue("the stand-in drops it", AppHost.idleUntil(() -> stored(token).equals("[2]"), 10000));
        // Pausing and resuming the dashboard triggers the screen's reload.
        controller.pause().resume(); // coming back to the screen reloads the list
        assertTrue(AppHost.idleUntil(() -> count(list) == 1 && row(list, 0) != null
                && "Dragon Court Dim Sum".equals(((TextView) row(list, 0).findViewById(R.id.restaurant_name)).getText().toString()), 20000));

        row(list, 0).findViewById(R.id.action_favourite).performClick();
        assertTrue(AppHost.idleUntil(() -> stored(token).equals("[]"), 10000));
        controller.pause().resume();
        // With no favourites left, the empty view shows and the list is gone.
        View empty = favourites.getView().findViewById(R.id.layout_empty_records);
        assertTrue("no favourites left: the message, not the old row", AppHost.idleUntil(() -> empty.getVisibility() == View.VISIBLE
                && list.getVisibility() == View.GONE, 20000));

        shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // offline
        SwipeRefreshLayout swipe = favourites.getView().findViewById(R.id.swipe_refresh);
        // The listener is called directly, so the spinner is set first, as a real pull would do.
        swipe.setRefreshing(true); // as a pull does before it asks for the reload
        HomeFeedJobTest.pull(swipe).onRefresh();
        assertTrue("a reload that fails stops the spinner", AppHost.idleUntil(() -> !swipe.isRefreshing(), 20000));
        assertNotNull("and keeps the user signed in", LocalCacheManager.getLoginData(dashboard).getToken());
        // After the session is cleared, the refresh must stop the spinner at once: the check below
        // runs without idling.
        LocalCacheManager.clearCacheAndSession(dashboard);
        swipe.setRefreshing(true);
        HomeFeedJobTest.pull(swipe).onRefresh();
        assertFalse("signed out, nothing reloads and the spinner stops", swipe.isRefreshing());

        // Closing the screen must bring the listener count back to its starting value.
        dashboard.getSupportFragmentManager().beginTransaction().remove(favourites).commitNow();
        assertEquals("a closed screen steps it no more", listeners, backStackListeners(dashboard));
    }

    /**
     * Reads a private field of androidx's FragmentManager, so this depends on that field's name.
     */
    private static int backStackListeners(DashboardActivity dashboard) throws Exception {
        Field field = FragmentManager.class.getDeclaredField("mBackStackChangeListeners");
        field.setAccessible(true);
        return ((List<?>) field.get(dashboard.getSupportFragmentManager())).size();
    }

    /**
     * Builds the ids in served order, e.g. 1 then 2 gives "[1,2]". On failure it returns the
     * exception's text, which never equals an id list, so a wait keeps polling.
     */
    private static String stored(String token) {
        try {
            StringBuilder ids = new StringBuilder("[");
            for (JsonElement f : JsonParser.parseString(AppHost.api("GET", "favourites/restaurants?token=" + token)).getAsJsonArray())
                ids.append(ids.length() > 1 ? "," : "").append(f.getAsJsonObject().get("restaurant_id").getAsInt());
            return ids.append("]").toString();
        } catch (Exception e) {
            return e.toString();
        }
    }

    private static Fragment page(DashboardActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.favourite_fragment_container);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int count(ListView l) {
        // A ListView without an adapter counts as empty.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    private static int count(RecyclerView r) {
        // A RecyclerView without an adapter counts as empty.
        return r.getAdapter() == null ? 0 : r.getAdapter().getItemCount();
    }

    private static View row(RecyclerView r, int position) {
        // Null while the row at that position is not bound, e.g. before layout or off screen.
        RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }
}
