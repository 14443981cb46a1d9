package com.braravia.jjcm;

import static com.braravia.jjcm.RestaurantPageJobTest.openFeaturedRow;
import static com.braravia.jjcm.RestaurantPageJobTest.page;
import static com.braravia.jjcm.RestaurantPageJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.model.Tutorial;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.widget.ShowLoginDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J6: like and unlike a restaurant on its page; signed out, the sign-in dialog instead. */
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
        assertEquals("25", text(page, R.id.txt_total_like));
        assertEquals(R.mipmap.img_icon_thumbsup, icon(page));
        assertTrue("the stand-in keeps the like", AppHost.idleUntil(() -> stored(token).get("like").getAsInt() == 25
                && liked(stored(token)), 10000));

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

    @Test
    public void signedOutAsksToSignIn() throws Exception {
        AppHost.start();
        Tutorial seen = new Tutorial();
        seen.setShowTutorial("tutorial");
        LocalCacheManager.saveTutorial(RuntimeEnvironment.getApplication(), seen);
        DashboardActivity dashboard = AppHost.launch();
        openFeaturedRow(dashboard, 0, 0).performClick();
        View page = loaded(dashboard);
        page.findViewById(R.id.like_color).performClick();
        AppHost.idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShowLoginDialog);
        assertEquals(dashboard.getString(R.string.skip_log_required_title), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_title)).getText().toString());
        assertEquals("nothing changes", "24", text(page, R.id.txt_total_like));
        assertEquals(24, stored("").get("like").getAsInt());
    }

    static View loaded(DashboardActivity dashboard) {
        View page = page(dashboard);
        assertTrue(AppHost.idleUntil(() -> page.findViewById(R.id.restaurant_info_content).getVisibility() == View.VISIBLE
                && !text(page, R.id.toolbar_title).isEmpty(), 20000));
        return page;
    }

    private static int icon(View page) {
        return shadowOf(((ImageView) page.findViewById(R.id.like_color)).getDrawable()).getCreatedFromResId();
    }

    private static boolean liked(JsonObject o) {
        return o.has("user_liked") && o.get("user_liked").isJsonObject();
    }

    /** Warung Pak Mat as the stand-in serves it to the user. */
    private static JsonObject stored(String token) {
        try {
            return JsonParser.parseString(AppHost.api("GET", "restaurants/1?token=" + token)).getAsJsonArray().get(0).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
