/*
 * Drives search on the dashboard under Robolectric and checks several things: the popular list,
 * results, the empty state and the recent-keywords list. It also opens a result, and a
 * restaurant's keyword tag leads to a second search screen. The first test types into the search
 * box with `search`, reads lists through `items`, `star`, `find` and `fragment`, and uses
 * `topKeyword` to check what the server side recorded. The second test calls LocalCacheManagerKt
 * directly. The third rebinds a SearchListAdapter row with another hit, then likes while offline,
 * to check that the rollback lands on the original hit and not on the reused row.
 */
package com.braravia.jjcm;

import static com.braravia.jjcm.HomeFeedJobTest.count;
import static com.braravia.jjcm.HomeFeedJobTest.texts;
import static com.braravia.jjcm.RestaurantPageJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.adapter.SearchListAdapter;
import com.braravia.jjcm.fragment.RestaurantInfoFragment;
import com.braravia.jjcm.fragment.SearchFragment;
import com.braravia.jjcm.model.SearchHits;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.LocalCacheManagerKt;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** J3: popular and recent searches, results, the empty state, opening a result, and a restaurant's keyword tag. */
@RunWith(RobolectricTestRunner.class)
public class KeywordSearchJobTest {

    @Test
    public void searchesListResultsKeepRecentKeywordsAndOpenARestaurant() throws Exception {
        AppHost.start();
        DashboardActivity dashboard = HomeFeedJobTest.dashboard();
        // Waits for at least three featured rows, so home has finished loading before search is
        // touched.
        AppHost.idleUntil(() -> count(dashboard.findViewById(R.id.featured_content)) >= 3, 20000);
        EditText box = dashboard.findViewById(R.id.search_edit);
        ListView popular = dashboard.findViewById(R.id.top_searches_list_view);
        ListView recent = dashboard.findViewById(R.id.recent_searches_list_view);
        RecyclerView results = dashboard.findViewById(R.id.result);
        View noResult = dashboard.findViewById(R.id.result_no_data);
        // Focus is given to the box before the lists are read, and again before each later read of
        // the recent keywords.
        box.requestFocus();
        assertTrue("popular searches come from the stand-in", AppHost.idleUntil(() -> items(popular).size() >= 3, 10000));
        // Only the first three entries are compared, since the popular list may hold more.
        assertEquals(Arrays.asList("nasi lemak", "dim sum", "laksa"), items(popular).subList(0, 3));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.no_recent_searches).getVisibility());

        // These three searches fill the recent list in the order asam laksa, sambal, pizza &
        // pasta.
        search(box, "asam laksa");
        assertTrue(AppHost.idleUntil(() -> texts(results, R.id.restaurant_name).equals(Collections.singletonList("Laksa Corner")), 10000));
        search(box, "sambal");
        assertTrue(AppHost.idleUntil(() -> texts(results, R.id.restaurant_name).equals(Collections.singletonList("Warung Pak Mat")), 10000));
        // The star is read on the single Warung Pak Mat row.
        assertEquals("a featured restaurant shows the star", View.VISIBLE, star(results));
        search(box, "pizza & pasta");
        // Both conditions must hold together: result_no_data visible and the list gone.
        assertTrue("no match shows the empty state", AppHost.idleUntil(() -> noResult.getVisibility() == View.VISIBLE && results.getVisibility() == View.GONE, 10000));
        box.requestFocus();
        assertEquals("recent keywords, newest first", Arrays.asList("pizza & pasta", "sambal", "asam laksa"), items(recent));
        // The stored keyword must keep the ampersand and the text after it, not just "pizza ".
        assertEquals("the keyword arrives whole", "pizza & pasta", topKeyword("pizza"));
        AppHost.idleUntil(() -> items(popular).contains("laksa"), 10000);
        // The position is looked up by text because the order of the popular list may have changed
        // since the earlier check.
        popular.performItemClick(null, items(popular).indexOf("laksa"), 0);
        assertTrue(AppHost.idleUntil(() -> results.getVisibility() == View.VISIBLE && count(results) == 1, 10000));
        // The holder that showed Warung Pak Mat's star is rebound to Laksa Corner and must hide
        // it.
        assertEquals("a reused row drops the star", View.GONE, star(results));
        search(box, "laksa");
        AppHost.idleUntil(() -> count(results) == 1, 10000);
        box.requestFocus();
        // Three entries are kept, and "laksa" appears once. "asam laksa", the oldest, falls out
        // even though it contains "laksa".
        assertEquals("at most three, no duplicates", Arrays.asList("laksa", "pizza & pasta", "sambal"), items(recent));

        box.clearFocus();
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.idle(300);
        // The restaurant page's flow_category holds its keyword tags as TextViews.
        ViewGroup tags = fragment(dashboard, RestaurantInfoFragment.class).getView().findViewById(R.id.flow_category);
        assertTrue("the result opens its restaurant page", AppHost.idleUntil(() -> find(tags, "asam laksa") != null, 10000));
        find(tags, "asam laksa").performClick();
        AppHost.idle(300);
        // The tag opens a separate SearchFragment, so its views are looked up inside that
        // fragment's view rather than through the dashboard.
        View tagSearch = fragment(dashboard, SearchFragment.class).getView();
        RecyclerView tagResults = tagSearch.findViewById(R.id.result);
        assertTrue("a keyword tag searches for that tag", AppHost.idleUntil(() -> count(tagResults) > 0
                && texts(tagResults, R.id.restaurant_name).equals(Collections.singletonList("Laksa Corner")), 10000));
        EditText tagBox = tagSearch.findViewById(R.id.search_edit);
        tagBox.setText("fish & chips");
        // This screen is driven by an Enter key event rather than an editor action.
        tagBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue("a tag search without match shows its empty state", AppHost.idleUntil(() ->
                tagSearch.findViewById(R.id.result_no_data).getVisibility() == View.VISIBLE && tagResults.getVisibility() == View.GONE, 10000));
        assertEquals("the tag search's keyword arrives whole", "fish & chips", topKeyword("fish"));
    }

    @Test
    public void recentKeywordsKeepTheOtherKeywordsWhole() throws Exception {
        AppHost.start();
        Context app = RuntimeEnvironment.getApplication();
        LocalCacheManagerKt.addSearchedKeywords(app, "asam laksa");
        LocalCacheManagerKt.addSearchedKeywords(app, "laksa");
        LocalCacheManagerKt.addSearchedKeywords(app, "laksa");
        // "laksa" added twice is kept once, newest first. Dropping the earlier "laksa" must not
        // remove "asam laksa", which only contains it.
        assertEquals(Arrays.asList("laksa", "asam laksa"), Arrays.asList(LocalCacheManagerKt.getSearchedKeywords(app)));
    }

    /** The stand-in's most searched keyword starting with prefix. */
    private static String topKeyword(String prefix) throws Exception {
        // The prefix is appended to the query unescaped, so callers pass plain words. The first
        // element of the returned array is taken as the top keyword.
        return JsonParser.parseString(AppHost.api("GET", "search/top?prefix=" + prefix)).getAsJsonArray().get(0).getAsJsonObject().get("keyword").getAsString();
    }

    @Test
    public void aReusedRowShowsItsOwnHitAndAFailedLikeIsUndone() throws Exception {
        AppHost.start();
        // A signed-in user is needed so the like is sent.
        AppHost.signIn("demo-uid-1");
        DashboardActivity dashboard = AppHost.launch();
        AppHost.idleUntil(() -> count(dashboard.findViewById(R.id.featured_content)) >= 3, 20000);
        RecyclerView results = dashboard.findViewById(R.id.result);
        search(dashboard.findViewById(R.id.search_edit), "sambal");
        assertTrue(AppHost.idleUntil(() -> texts(results, R.id.restaurant_name).equals(Collections.singletonList("Warung Pak Mat")), 10000));
        SearchListAdapter.ViewHolder row = (SearchListAdapter.ViewHolder) results.findViewHolderForAdapterPosition(0);
        // The original hit is kept so its fields can be checked after the row is rebound. `bare`
        // has only a price range set.
        SearchHits hit = row.item, bare = new SearchHits(); // a place with no hours and no location
        bare.setPriceRange("cheap");
        row.bindData(bare, dashboard, row);
        assertEquals("no hours, no open/closed state", "", text(row.itemView, R.id.open_close));
        assertEquals(View.GONE, row.itemView.findViewById(R.id.open_indicator).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.close_indicator).getVisibility());
        Locale locale = Locale.getDefault();
        // Binding under a German default locale would show a decimal comma if the distance used
        // locale formatting; `finally` restores the previous default for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            row.bindData(hit, dashboard, row);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("the distance shows again, with a decimal point", View.VISIBLE, row.itemView.findViewById(R.id.filter_result_distance).getVisibility());
        // Matches, for example, "3.2 km".
        assertTrue(text(row.itemView, R.id.filter_result_distance).matches("\\d+\\.\\d km"));

        String token = LocalCacheManager.getLoginData(dashboard).getToken();
        offline(dashboard);
        row.itemView.findViewById(R.id.panel_total_likes).performClick();
        // The count rises from 24 to 25 at once, before any network reply.
        assertEquals("25", text(row.itemView, R.id.txt_total_like));
        row.bindData(bare, dashboard, row); // reused before the offline failure arrives
        // The failure restores 24 and a null userLiked on the hit that was liked, even though the
        // row now shows `bare`.
        assertTrue("the failed like is undone on its hit", AppHost.idleUntil(() -> hit.getLike() == 24 && hit.getUserLiked() == null, 10000));
        assertEquals("the reused row keeps its own count", "0", text(row.itemView, R.id.txt_total_like));
        // The saved token is compared to show the network failure did not clear the login.
        assertEquals("being offline does not end the session", token, LocalCacheManager.getLoginData(dashboard).getToken());
    }

    /** Every network goes down, as RoboSpice sees it. */
    static void offline(Context context) {
        // Each NetworkInfo returned by getAllNetworkInfo is marked DISCONNECTED through its
        // shadow; the active network object itself is not replaced.
        for (NetworkInfo n : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    private static void search(EditText box, String keyword) {
        box.requestFocus();
        box.setText(keyword);
        // Fires the same search action a keyboard's search key would send.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The featured star of the first row. */
    private static int star(RecyclerView results) {
        texts(results, R.id.restaurant_name); // lays the rows out
        return results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.featured_icon_img).getVisibility();
    }

    private static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        // The adapter is checked on every pass, so a list with no adapter yields an empty list.
        // Each item is turned into text with String.valueOf.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) out.add(String.valueOf(list.getAdapter().getItem(i)));
        return out;
    }

    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // Looks only at direct children and needs an exact text match; returns null when none
            // matches.
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        }
        return null;
    }

    private static Fragment fragment(DashboardActivity dashboard, Class<? extends Fragment> type) {
        // Returns the first attached fragment of that type; otherwise throws AssertionError so the
        // test fails naming the type.
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no " + type.getSimpleName());
    }
}
