/*
 * Likes and unlikes Warung Pak Mat on its restaurant page and checks the count, the thumb icon,
 * and the values the API returns for the signed-in user. The offline step drops the active
 * network, expects the unlike to be rolled back, and checks the token survives. The page is then
 * reopened to see the like kept and removed. `loaded` waits for a page to fill, `icon` reads the
 * thumb's drawable resource, and `stored` and `liked` read the restaurant back from the API.
 */
package com.braravia.jjcm;

import static com.braravia.jjcm.RestaurantPageJobTest.openFeaturedRow;
import static com.braravia.jjcm.RestaurantPageJobTest.page;
import static com.braravia.jjcm.RestaurantPageJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.util.LocalCacheManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: like and unlike a restaurant on its page. */
@RunWith(RobolectricTestRunner.class)
public class LikeJobTest {

    @Test
    public void likeAndUnlikeAreKept() throws Exception {
        AppHost.start();
        String token = AppHost.signIn("demo-uid-1");
        DashboardActivity dashboard = AppHost.launch();
        View row = openFeaturedRow(dashboard, 0, 0); // Warung Pak Mat, 24 likes
        row.performClick();
        View page = loaded(dashboard);
        assertEquals("24", text(page, R.id.txt_total_like));
        assertEquals(R.mipmap.img_icon_thumbsup_outline, icon(page));

        page.findViewById(R.id.like_color).performClick();
        // The count and icon change at once, before the server replies; the server value is polled
        // separately.
        assertEquals("25", text(page, R.id.txt_total_like));
        assertEquals(R.mipmap.img_icon_thumbsup, icon(page));
        assertTrue("the stand-in keeps the like", AppHost.idleUntil(() -> stored(token).get("like").getAsInt() == 25
                && liked(stored(token)), 10000));

        ConnectivityManager cm = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network makes the request fail; the saved NetworkInfo is put back so
        // reopening works.
        shadowOf(cm).setActiveNetworkInfo(null);
        page.findViewById(R.id.like_color).performClick();
        assertTrue("offline, the unlike is undone", AppHost.idleUntil(() -> "25".equals(text(page, R.id.txt_total_like)), 10000));
        assertEquals(R.mipmap.img_icon_thumbsup, icon(page));
        assertNotNull("and the user stays signed in", LocalCacheManager.getLoginData(dashboard).getToken());
        shadowOf(cm).setActiveNetworkInfo(online);

        // The same row view is clicked again after going back, so it must still be attached.
        dashboard.onBackPressed();
        AppHost.idle(300);
        row.performClick();
        View again = loaded(dashboard);
        assertEquals("reopened, the page shows the like", "25", text(again, R.id.txt_total_like));
        assertEquals(R.mipmap.img_icon_thumbsup, icon(again));
        again.findViewById(R.id.like_color).performClick();
        assertEquals("24", text(again, R.id.txt_total_like));
        assertEquals(R.mipmap.img_icon_thumbsup_outline, icon(again));
        assertTrue("the stand-in drops it", AppHost.idleUntil(() -> stored(token).get("like").getAsInt() == 24
                && !liked(stored(token)), 10000));
    }

    static View loaded(DashboardActivity dashboard) {
        View page = page(dashboard);
        // The page counts as loaded only when the content is visible and the toolbar title is
        // non-empty.
        assertTrue(AppHost.idleUntil(() -> page.findViewById(R.id.restaurant_info_content).getVisibility() == View.VISIBLE
                && !text(page, R.id.toolbar_title).isEmpty(), 20000));
        return page;
    }

    private static int icon(View page) {
        // The resource id the drawable was created from identifies which thumb icon is shown.
        return shadowOf(((ImageView) page.findViewById(R.id.like_color)).getDrawable()).getCreatedFromResId();
    }

    private static boolean liked(JsonObject o) {
        // A missing user_liked, or any non-object value such as JSON null, counts as not liked.
        return o.has("user_liked") && o.get("user_liked").isJsonObject();
    }

    /** Warung Pak Mat as the stand-in serves it to the user. */
    private static JsonObject stored(String token) {
        try {
            return JsonParser.parseString(AppHost.api("GET", "restaurants/1?token=" + token)).getAsJsonArray().get(0).getAsJsonObject();
        } catch (Exception e) {
            // Checked exceptions become AssertionError so `stored` can be called inside the
            // idleUntil lambdas.
            throw new AssertionError(e);
        }
    }
}
