/*
 * Drives one Robolectric run through a featured article page and its row of sub-section chips. It
 * opens the first featured row while offline, so loading the next page of articles fails, then
 * restores the network and scrolls the chip row to its end so the page loads. It then edits one
 * cached article to drop a restaurant's hours and location and taps chips to swap the restaurant
 * list. It checks that scrolling past the last page adds nothing and that a like failing offline
 * is undone without signing the user out.
 */
package com.braravia.jjcm;

import static com.braravia.jjcm.RestaurantPageJobTest.assertOpenAsHoursSay;
import static com.braravia.jjcm.RestaurantPageJobTest.openFeaturedRow;
import static com.braravia.jjcm.RestaurantPageJobTest.pakMatOpenNow;
import static com.braravia.jjcm.RestaurantPageJobTest.text;
import static com.braravia.jjcm.RestaurantPageJobTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.fragment.FeaturedDetailFragment;
import com.braravia.jjcm.model.FeaturedListItem;
import com.braravia.jjcm.model.Login;
import com.braravia.jjcm.util.LocalCacheManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J8: the featured article page: its sub-section chips (the next page of articles loaded into them) choose the restaurants listed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen: every restaurant row of an article is laid out
public class FeaturedArticleJobTest {

    @Test
    public void chipsChooseTheRestaurants() throws Exception {
        AppHost.start();
        AppHost.signIn("demo-uid-1");
        DashboardActivity dashboard = AppHost.launch();
        // Sampled before the article opens; the value goes to assertOpenAsHoursSay with the first
        // row once the page has loaded.
        boolean openBefore = pakMatOpenNow();
        ConnectivityManager cm = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so the same one can be put back after the offline load has
        // been checked.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null); // offline: the next page fails to load
        View first = openFeaturedRow(dashboard, 0, 0);
        FeaturedDetailFragment article = (FeaturedDetailFragment) top(dashboard);
        RecyclerView chips = article.getView().findViewById(R.id.subsections_row);
        List<String> home = Arrays.asList("Breakfast Spots Worth Waking Up For", "Curry Trail", "Special Occasion Dining");
        // Gives the failed next-page load time to finish; the chips must then be just the three
        // home articles, with no loading chip left behind.
        AppHost.idle(1500);
        assertEquals(home, chips(article));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Scrolling 2000 px to the right reaches the end of the chip row again, which is what
        // starts another load attempt now that the network is back.
        chips.scrollBy(2000, 0); // at the row's end again
        List<String> all = Arrays.asList("Breakfast Spots Worth Waking Up For", "Curry Trail", "Special Occasion Dining", "Penang Hawker Heroes",
                "Steak and Wine", "Yum Cha in the City");
        assertTrue("the home row's articles and the next page's", AppHost.idleUntil(() -> chips(article).equals(all), 20000));
        assertEquals(Arrays.asList("Warung Pak Mat", "Kopitiam Lebuh Chulia", "Dragon Court Dim Sum"), titles(article.recyclerView, R.id.restaurant_name));
        assertOpenAsHoursSay(dashboard, first, openBefore);

        // the next article as if served with Spice Route Banana Leaf's hours and location missing
        Gson gson = new Gson();
        // The article at index 1 ("Curry Trail") is turned into a Gson tree so fields can be
        // removed by their JSON names, then parsed back and put in its place; the first entry of
        // feature_featured is the restaurant the chip then lists first.
        JsonObject curryTrail = gson.toJsonTree(article.data.get(1)).getAsJsonObject();
        JsonObject spiceRoute = curryTrail.getAsJsonArray("feature_featured").get(0).getAsJsonObject().getAsJsonObject("restaurant_feature");
        spiceRoute.remove("operating_hours");
        spiceRoute.remove("lat");
        spiceRoute.remove("lng");
        article.data.set(1, gson.fromJson(curryTrail, FeaturedListItem.class));
        // Tapping the chip at adapter position 1 selects the edited article and rebinds the
        // restaurant list to it.
        chips.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_button).performClick();
        assertTrue(AppHost.idleUntil(() -> titles(article.recyclerView, R.id.restaurant_name).equals(Arrays.asList("Spice Route Banana Leaf", "Warung Pak Mat")), 5000));
        ListView hours = row(article, 0).findViewById(R.id.operating_hour_label);
        // Row 0 showed another restaurant before, so this checks its open/close and distance texts
        // are empty and its hours list has no entries; a missing adapter counts as 0 entries.
        assertEquals("its row keeps no hours from the restaurant shown before", Arrays.asList("", "", 0), Arrays.asList(text(row(article, 0), R.id.open_close),
                text(row(article, 0), R.id.filter_result_distance), hours.getAdapter() == null ? 0 : hours.getAdapter().getCount()));
        // Chip 3 may not have a view holder yet; scrolling to it and idling 200 ms lets it be laid
        // out before findViewHolderForAdapterPosition, which returns null otherwise.
        chips.scrollToPosition(3);
        AppHost.idle(200);
        chips.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.select_button).performClick();
        assertTrue(AppHost.idleUntil(() -> titles(article.recyclerView, R.id.restaurant_name).equals(Arrays.asList("Laksa Corner", "Kopitiam Lebuh Chulia")), 5000));

        // After the wait the chips must equal the six titles exactly, so no further page was added
        // and no loading chip remains.
        chips.scrollBy(2000, 0); // past the last page: nothing more, no loading chip left
        AppHost.idle(1500);
        assertEquals(all, chips(article));

        // a like that fails for want of network is undone; the user stays signed in
        shadowOf(cm).setActiveNetworkInfo(null);
        // The like count and token are read while offline, before the tap, as the values to
        // compare against afterwards.
        String likes = text(row(article, 0), R.id.txt_total_like), signedIn = LocalCacheManager.getLoginData(dashboard).getToken();
        row(article, 0).findViewById(R.id.panel_total_likes).performClick();
        assertTrue("the like is undone", AppHost.idleUntil(() -> likes.equals(text(row(article, 0), R.id.txt_total_like)), 10000));
        // A null login is turned into a null token so the assertion reports "still signed in"
        // instead of throwing.
        Login login = LocalCacheManager.getLoginData(dashboard);
        assertEquals("still signed in", signedIn, login == null ? null : login.getToken());
    }

    /**
     * Throws NullPointerException when the position has no laid-out view holder; the class's
     * tall-screen config keeps an article's rows laid out.
     */
    private static View row(FeaturedDetailFragment article, int position) {
        return article.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The articles the chip row holds (a "Loading" chip while a page loads). */
    private static List<String> chips(FeaturedDetailFragment article) {
        List<String> out = new ArrayList<>();
        for (FeaturedListItem f : article.data) out.add(f.getTitle());
        return out;
    }

    /** The texts shown in the list's rows, in order (null while a row is not laid out). */
    static List<String> titles(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // The adapter is checked on every pass, so a list with no adapter yields an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            out.add(h == null ? null : text(h.itemView, id));
        }
        return out;
    }
}
