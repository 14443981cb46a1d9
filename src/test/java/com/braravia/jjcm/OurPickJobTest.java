/*
 * Opens the first our-pick from home and checks several things on its page. These are the HTML
 * description handed to the WebView, the comment list, and liking and unliking against the API's
 * count. It also checks an offline like that is rolled back without signing out, and the grid star
 * that adds and removes restaurant 7 as a favourite. Last, it puts an our-pick with only a
 * translated description into Singleton and calls changeOurPickFragment to show that translation.
 * `openOurPick` waits for the home row and the fragment, and `stored` reads our pick 1 back for
 * the signed-in user.
 */
package com.braravia.jjcm;

import static com.braravia.jjcm.RestaurantPageJobTest.text;
import static com.braravia.jjcm.RestaurantPageJobTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.fragment.OurPickFragment;
import com.braravia.jjcm.model.OurPickListItem;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.Singleton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

/** J9: the our-pick page: like and unlike, its comments, the grid star favourites a listed restaurant. */
@RunWith(RobolectricTestRunner.class)
public class OurPickJobTest {

    @Test
    public void likeCommentsAndGridFavourites() throws Exception {
        AppHost.start();
        String token = AppHost.signIn("demo-uid-1");
        DashboardActivity dashboard = AppHost.launch();
        View pick = openOurPick(dashboard, 0); // "Our Nasi Lemak Picks", 18 likes
        assertEquals("Our Nasi Lemak Picks", text(pick, R.id.txt_detail_title));
        // The data passed to the last loadDataWithBaseURL call is what the WebView would render.
        String shown = shadowOf((WebView) pick.findViewById(R.id.web_detail_description)).getLastLoadDataWithBaseURL().data;
        // It checks one colour from the styling and the exact end of the markup, so a cut-off
        // description fails.
        assertTrue("the styled description reaches the web view whole: " + shown, shown.contains("#8B8B8B") && shown.endsWith("nasi lemak</b>.</p> </span>"));
        ListView comments = pick.findViewById(R.id.comments_list_view);
        assertEquals(1, comments.getAdapter().getCount());
        assertEquals(View.GONE, pick.findViewById(R.id.txt_no_comment).getVisibility());

        assertEquals("18", text(pick, R.id.txt_total_like));
        pick.findViewById(R.id.panel_total_likes).performClick();
        assertEquals("19", text(pick, R.id.txt_total_like));
        // The like state is shown by the background shape rather than an icon.
        assertEquals(R.drawable.shape_circle, shadowOf(pick.findViewById(R.id.like_color).getBackground()).getCreatedFromResId());
        assertTrue("the stand-in keeps the like", AppHost.idleUntil(() -> stored(token).get("like").getAsInt() == 19, 10000));
        pick.findViewById(R.id.panel_total_likes).performClick();
        assertEquals("18", text(pick, R.id.txt_total_like));
        assertEquals(R.drawable.shape_circle_gray, shadowOf(pick.findViewById(R.id.like_color).getBackground()).getCreatedFromResId());
        assertTrue("the stand-in drops it", AppHost.idleUntil(() -> stored(token).get("like").getAsInt() == 18
                && !stored(token).get("user_liked").isJsonObject(), 10000));
        ConnectivityManager cm = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null); // offline: the like fails and is undone; the user stays signed in
        pick.findViewById(R.id.panel_total_likes).performClick();
        assertTrue(AppHost.idleUntil(() -> "18".equals(text(pick, R.id.txt_total_like)), 10000));
        assertNotNull(LocalCacheManager.getLoginData(dashboard).getToken());
        shadowOf(cm).setActiveNetworkInfo(online);

        GridView grid = pick.findViewById(R.id.gridView);
        // The grid lists two restaurants; child 1 is Laksa Corner.
        assertTrue("the listed restaurants", AppHost.idleUntil(() -> grid.getChildCount() == 2, 5000));
        assertEquals("Laksa Corner", text(grid.getChildAt(1), R.id.grid_text));
        ImageView star = grid.getChildAt(1).findViewById(R.id.grid_btn_favorite);
        star.performClick();
        assertEquals(R.mipmap.img_icon_star_active, shadowOf(star.getDrawable()).getCreatedFromResId());
        // The favourites kept on the server must be exactly restaurant id 7.
        assertTrue("the stand-in keeps the favourite", AppHost.idleUntil(() -> FavouriteJobTest.stored(token).equals(Set.of(7)), 10000));
        star.performClick();
        assertEquals(R.mipmap.img_icon_star_inactive, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertTrue("and drops it", AppHost.idleUntil(() -> FavouriteJobTest.stored(token).isEmpty(), 10000));
        star.performClick();
        assertTrue(AppHost.idleUntil(() -> FavouriteJobTest.stored(token).equals(Set.of(7)), 10000));
        shadowOf(cm).setActiveNetworkInfo(null); // offline: dropping it fails; the user stays signed in
        star.performClick();
        // With no result to poll, a fixed wait lets the failed request finish before the token is
        // checked.
        AppHost.idle(1500);
        assertNotNull(LocalCacheManager.getLoginData(dashboard).getToken());
        shadowOf(cm).setActiveNetworkInfo(online);

        // an our pick that comes with no description of its own shows its translation
        dashboard.onBackPressed();
        Singleton.getInstance().setSelectedOurPickListItem(new Gson().fromJson("{\"id\": 2, \"title\": \"Dim Sum Sundays\", "
                + "\"translations\": [{\"language_id\": 2, \"description\": \"<p>Kegemaran yum cha.</p>\"}]}", OurPickListItem.class));
        dashboard.changeOurPickFragment();
        // The new fragment must be on top, have a view, and show the new title before its WebView
        // is read.
        assertTrue(AppHost.idleUntil(() -> top(dashboard) instanceof OurPickFragment && top(dashboard).getView() != null
                && "Dim Sum Sundays".equals(text(top(dashboard).getView(), R.id.txt_detail_title)), 10000));
        assertTrue(shadowOf((WebView) top(dashboard).getView().findViewById(R.id.web_detail_description)).getLastLoadDataWithBaseURL().data
                .contains("Kegemaran yum cha."));
    }

    /** Opens the our pick at the home row's position and answers its page. */
    static View openOurPick(DashboardActivity dashboard, int position) {
        RecyclerView picks = dashboard.findViewById(R.id.ourpick_content);
        // Waits for the row at that position to be laid out before tapping its image.
        assertTrue("home lists our picks", AppHost.idleUntil(() -> picks.findViewHolderForAdapterPosition(position) != null, 20000));
        picks.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_image).performClick();
        assertTrue(AppHost.idleUntil(() -> top(dashboard) instanceof OurPickFragment && top(dashboard).getView() != null, 10000));
        return top(dashboard).getView();
    }

    /** Our pick 1 as the stand-in serves it to the user. */
    private static JsonObject stored(String token) {
        try {
            return JsonParser.parseString(AppHost.api("GET", "our-picks/1?token=" + token)).getAsJsonArray().get(0).getAsJsonObject();
        } catch (Exception e) {
            // Checked exceptions become AssertionError so `stored` can be called inside the
            // idleUntil lambdas.
            throw new AssertionError(e);
        }
    }
}
