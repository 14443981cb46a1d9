/*
 * Marks restaurants as favourites from the rows of the first featured article and from the
 * restaurant page, checking each heart by the resource id its drawable was created from and each
 * change by the backend's stored id set. A favourite added through the API before launch must
 * reach the Singleton's map through the dashboard's start-up preload. Row opening and page loading
 * come from the other job tests' helpers.
 */
package com.braravia.jjcm;

import static com.braravia.jjcm.LikeJobTest.loaded;
import static com.braravia.jjcm.RestaurantPageJobTest.openFeaturedRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.Singleton;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Set;
import java.util.TreeSet;

/** J7: favourites from the featured article's rows and from the restaurant page; the dashboard's start-up preload fills the marks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: every restaurant row of an article is laid out
public class FavouriteJobTest {

    @Test
    public void favouriteAndUnfavouriteAreKept() throws Exception {
        AppHost.start();
        String token = AppHost.signIn("demo-uid-1");
        // Added straight at the backend before launch, so only the start-up preload can bring it
        // into the app.
        AppHost.api("POST", "favourites/restaurants/2/add?token=" + token); // Dragon Court, from an earlier session
        DashboardActivity dashboard = AppHost.launch();
        // The preload map is keyed by restaurant id and must hold exactly 2.
        assertTrue("the start-up preload", AppHost.idleUntil(() -> Singleton.getInstance().getFavouriteRestaurantList().keySet().equals(Set.of(2)), 10000));

        // The returned view is the first row; its parent is the RecyclerView holding the article's
        // rows.
        View pakMat = openFeaturedRow(dashboard, 0, 0); // rows: Warung Pak Mat (1), Kopitiam Lebuh Chulia (6), Dragon Court Dim Sum (2)
        RecyclerView rows = (RecyclerView) pakMat.getParent();
        // The third row may not be bound yet; idles until it is.
        assertTrue(AppHost.idleUntil(() -> rows.findViewHolderForAdapterPosition(2) != null, 10000));
        // The outline drawable marks a restaurant that is not a favourite.
        assertEquals(R.mipmap.img_icon_favourites_outline, icon(pakMat));
        assertEquals(R.mipmap.img_icon_favourites_outline, icon(rows.findViewHolderForAdapterPosition(1).itemView));
        View dragonCourt = rows.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(R.mipmap.img_icon_favourites, icon(dragonCourt));

        // The icon flips at once on click, before the backend answers; the stored set is then
        // polled.
        pakMat.findViewById(R.id.action_favourite).performClick();
        assertEquals(R.mipmap.img_icon_favourites, icon(pakMat));
        assertTrue("a row adds", AppHost.idleUntil(() -> stored(token).equals(Set.of(1, 2)), 10000));
        dragonCourt.findViewById(R.id.action_favourite).performClick();
        assertEquals(R.mipmap.img_icon_favourites_outline, icon(dragonCourt));
        assertTrue("a row removes", AppHost.idleUntil(() -> stored(token).equals(Set.of(1)), 10000));
        // The active network is kept so it can be restored after the offline step.
        ConnectivityManager cm = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null); // offline: the add fails
        dragonCourt.findViewById(R.id.action_favourite).performClick();
        // The failing add gives nothing to wait for, so the looper idles a fixed 1.5 seconds.
        AppHost.idle(1500);
        assertNotNull("a failed add keeps the user signed in", LocalCacheManager.getLoginData(dashboard).getToken());
        shadowOf(cm).setActiveNetworkInfo(online);

        // Clicking the row opens the restaurant page; loaded waits until it is shown.
        pakMat.performClick();
        View page = loaded(dashboard);
        assertEquals(R.mipmap.img_icon_favourites, icon(page));
        page.findViewById(R.id.action_favourite).performClick();
        assertEquals(R.mipmap.img_icon_favourites_outline, icon(page));
        // The set was {1} after the row removal and the offline add stored nothing, so removing 1
        // here leaves it empty.
        assertTrue("the page removes", AppHost.idleUntil(() -> stored(token).isEmpty(), 10000));
        page.findViewById(R.id.action_favourite).performClick();
        assertEquals(R.mipmap.img_icon_favourites, icon(page));
        assertTrue("the page adds", AppHost.idleUntil(() -> stored(token).equals(Set.of(1)), 10000));
    }

    private static int icon(View root) {
        // Reads which resource the current heart drawable was created from.
        return shadowOf(((ImageView) root.findViewById(R.id.action_favourite)).getDrawable()).getCreatedFromResId();
    }

    /** The restaurant ids the stand-in keeps as the user's favourites. */
    static Set<Integer> stored(String token) {
        // A TreeSet compares equal to Set.of regardless of order; duplicate ids collapse into one.
        Set<Integer> ids = new TreeSet<>();
        try {
            for (JsonElement f : JsonParser.parseString(AppHost.api("GET", "favourites/restaurants?token=" + token)).getAsJsonArray())
                ids.add(f.getAsJsonObject().get("restaurant_id").getAsInt());
        } catch (Exception e) {
            // Wrapping the checked exception lets this run inside an idleUntil lambda, and a
            // failed call fails the test at once instead of being polled again.
            throw new AssertionError(e);
        }
        return ids;
    }
}
