/*
 * Drives the restaurant page opened from a featured article's list and checks it against seeded
 * data. First an offline load must show Retry, and Retry with a network must then load the page.
 * The test then checks the address, phone, seven lines of hours, the open/closed label, the
 * keywords, the description and review web views, and the review and comment dialogs. It also
 * checks the photo categories and the intents for directions, dialing, sharing, Facebook and
 * Instagram. Static package-visible helpers open a featured row, find the top fragment in the
 * dashboard's container, read text, and work out from the seeded hours whether the restaurant is
 * open now.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.fragment.FeaturedDetailFragment;
import com.braravia.jjcm.fragment.RestaurantInfoFragment;
import com.braravia.jjcm.widget.CommentsDialog;
import com.braravia.jjcm.widget.ReviewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.Locale;

/** J5: the restaurant page opened from a list: info, hours, keywords, reviews, comments, photos, map and contact actions; Retry after a failed load. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantPageJobTest {

    @Test
    public void showsTheRestaurantAndItsActions() throws Exception {
        AppHost.start();
        AppHost.signIn("demo-uid-1");
        DashboardActivity dashboard = AppHost.launch();
        // The row is only found here; it is clicked after the network is removed.
        View row = openFeaturedRow(dashboard, 0, 0); // "Breakfast Spots..." → Warung Pak Mat

        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before the click so the page's first load fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        row.performClick();
        View page = page(dashboard);
        View offline = page.findViewById(R.id.layout_no_network);
        assertTrue("without network the page offers Retry", AppHost.idleUntil(() -> offline.getVisibility() == View.VISIBLE, 10000));
        // The test supplies a connected Wi-Fi NetworkInfo so Retry finds a network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // The open state is sampled before Retry, so a minute boundary crossed while loading still
        // matches one of the two checks in assertOpenAsHoursSay.
        boolean openBefore = pakMatOpenNow();
        page.findViewById(R.id.btn_retry).performClick();
        assertTrue("Retry loads the page", AppHost.idleUntil(() -> "Warung Pak Mat".equals(text(page, R.id.toolbar_title))
                && page.findViewById(R.id.restaurant_info_content).getVisibility() == View.VISIBLE, 20000));
        assertEquals(View.GONE, offline.getVisibility());

        assertEquals("12 Jalan Alor, 50200 Kuala Lumpur", text(page, R.id.address_detail_text_view));
        assertEquals("+60321410001", text(page, R.id.txt_phone_number));
        AdapterView<?> hours = page.findViewById(R.id.operating_hour_spinner);
        // The spinner has one entry per day, Monday first and Sunday last, each starting with the
        // day's label and a space.
        assertEquals("one line a day", 7, hours.getAdapter().getCount());
        assertTrue(hours.getAdapter().getItem(0).toString().startsWith(dashboard.getString(R.string.operating_mon) + " "));
        assertTrue(hours.getAdapter().getItem(6).toString().startsWith(dashboard.getString(R.string.operating_sun) + " "));
        assertOpenAsHoursSay(dashboard, page, openBefore);

        ViewGroup keywords = page.findViewById(R.id.flow_category);
        // Three keyword views are expected, in seed order, with "nasi lemak" first.
        assertEquals(3, keywords.getChildCount());
        assertEquals("nasi lemak", ((TextView) keywords.getChildAt(0)).getText().toString());

        // Checking the end of the HTML passed to each web view shows the text was not cut short.
        assertTrue("the description and review reach their web views whole", shadowOf((WebView) page.findViewById(R.id.web_detail_description))
                .getLastLoadDataWithBaseURL().data.endsWith("sambal pedas.</p>") && shadowOf((WebView) page.findViewById(R.id.webview_description))
                .getLastLoadDataWithBaseURL().data.endsWith("berasap dan pedas."));
        assertEquals("Aisyah Rahman", text(page, R.id.txt_review_name));
        page.findViewById(R.id.btn_load_more_reviews).performClick();
        AppHost.idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReviewDialog);
        // The review dialog and the comment dialog both use the list_detail_review id for their
        // lists.
        assertEquals("all reviews", 2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_detail_review)).getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();

        // The page previews one comment, while the dialog opened next shows both.
        assertEquals("one comment previewed", 1, ((ListView) page.findViewById(R.id.list_detail_comment)).getAdapter().getCount());
        page.findViewById(R.id.btn_load_more_comments).performClick();
        AppHost.idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommentsDialog);
        assertEquals("all comments", 2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_detail_review)).getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();

        AdapterView<?> photos = page.findViewById(R.id.photo_gallery_grid_view);
        assertEquals("food, menu, videos, all", 4, photos.getAdapter().getCount());
        // Position 1 is the menu category, given the order food, menu, videos, all.
        photos.performItemClick(null, 1, 0);
        // Activities started from the page are read from the application's shadow.
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals("com.braravia.jjcm.activity.GalleryActivity", gallery.getComponent().getClassName());
        assertEquals("menu", gallery.getStringExtra("mediaCategories"));

        Locale locale = Locale.getDefault();
        // Under the German default, the coordinates must still be written with dots and six
        // decimals, as in "@3.145600,101.708800".
        Locale.setDefault(Locale.GERMANY); // a decimal comma
        // The finally block restores the locale even if the click throws, so later steps run under
        // the original default.
        try {
            page.findViewById(R.id.action_get_directions).performClick();
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("geo:0,0?q=" + Uri.encode("@3.145600,101.708800", "UTF-8"), shadowOf(app).getNextStartedActivity().getDataString());
        page.findViewById(R.id.action_call).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // Call uses ACTION_DIAL with the page's phone number, so nothing is dialled without the
        // user.
        assertEquals("tel:+60321410001", call.getDataString());
        page.findViewById(R.id.img_icon_share).performClick();
        // Share opens the restaurant's public page in the web view, with the id and an underscored
        // name in the path.
        assertEquals("http://127.0.0.1:18089/restaurant/Warung_Pak_Mat/1?lang=bm", shadowOf(app).getNextStartedActivity().getStringExtra("websiteURL"));
        // With checkActivities on, a started intent must resolve to an installed activity, so
        // intents aimed at the Facebook or Instagram app have no target.
        shadowOf(app).checkActivities(true); // neither the Facebook nor the Instagram app is installed: the web view opens
        page.findViewById(R.id.img_icon_facebook).performClick();
        assertEquals("https://www.facebook.com/warungpakmat.example", shadowOf(app).getNextStartedActivity().getStringExtra("websiteURL"));
        page.findViewById(R.id.img_icon_instagram).performClick();
        assertEquals("https://instagram.com/warungpakmat.example", shadowOf(app).getNextStartedActivity().getStringExtra("websiteURL"));
    }

    /** The open/closed label under root shows Warung Pak Mat open or closed as its hours say (at the time given or now). */
    static void assertOpenAsHoursSay(DashboardActivity dashboard, View root, boolean openBefore) {
        String shown = text(root, R.id.open_close);
        // The label passes if it matches either the state before Retry or the state now, so a
        // boundary such as 22:00 crossed during loading does not fail the test.
        assertTrue("open or closed as the hours say: " + shown, shown.equals(dashboard.getString(openBefore ? R.string.open_now_label : R.string.closed_label))
                || shown.equals(dashboard.getString(pakMatOpenNow() ? R.string.open_now_label : R.string.closed_label)));
    }

    /** Warung Pak Mat's seed hours: Mon-Fri 07:00-22:00, Sat-Sun 08:00-23:00. */
    static boolean pakMatOpenNow() {
        LocalDateTime now = LocalDateTime.now();
        // Zero-padded "HH:mm" strings compare in time order, so "07:05" sorts after "07:00"; both
        // bounds are inclusive, so exactly 22:00 on a weekday counts as open.
        String hm = String.format("%02d:%02d", now.getHour(), now.getMinute());
        boolean weekend = now.getDayOfWeek() == DayOfWeek.SATURDAY || now.getDayOfWeek() == DayOfWeek.SUNDAY;
        return hm.compareTo(weekend ? "08:00" : "07:00") >= 0 && hm.compareTo(weekend ? "23:00" : "22:00") <= 0;
    }

    /** Opens the featured article at the home row's position and answers its restaurant row at rowPosition (not clicked). */
    static View openFeaturedRow(DashboardActivity dashboard, int article, int rowPosition) {
        RecyclerView featured = dashboard.findViewById(R.id.featured_content);
        // The RecyclerView has no holder for the position until the featured data arrives and is
        // laid out, so the test polls for it.
        assertTrue("home lists featured articles", AppHost.idleUntil(() -> featured.findViewHolderForAdapterPosition(article) != null, 20000));
        featured.findViewHolderForAdapterPosition(article).itemView.findViewById(R.id.item_image).performClick();
        AppHost.idle(300);
        // The cast requires the article click to have put a FeaturedDetailFragment on top of the
        // container.
        RecyclerView list = ((FeaturedDetailFragment) top(dashboard)).recyclerView;
        assertTrue("the article lists its restaurants", AppHost.idleUntil(() -> list.findViewHolderForAdapterPosition(rowPosition) != null, 20000));
        return list.findViewHolderForAdapterPosition(rowPosition).itemView;
    }

    /** The restaurant page the last click opened. */
    static View page(DashboardActivity dashboard) {
        // Fragment transactions run after the click, so the test waits until the top fragment is a
        // RestaurantInfoFragment with a view.
        assertTrue(AppHost.idleUntil(() -> top(dashboard) instanceof RestaurantInfoFragment && top(dashboard).getView() != null, 10000));
        return top(dashboard).getView();
    }

    static Fragment top(DashboardActivity dashboard) {
        // Returns whatever fragment currently sits in the main container, or null when it is
        // empty.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    static String text(View root, int id) {
        // The view under id must be a TextView, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
