/*
 * Opens a restaurant page from the dashboard and taps its photo categories one by one. Each tap
 * must start GalleryActivity with the category in the "mediaCategories" extra, and the gallery
 * grid must reach and keep the expected count, covering paged loading. From the food gallery a
 * tapped photo opens the full-screen viewer, whose captions are checked while paging. From the
 * videos gallery a tapped cell opens the player, and the test waits until its fragment shows the
 * video id. openRestaurant is package-visible so other tests can reuse it.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.GalleryActivity;
import com.braravia.jjcm.activity.YoutubeActivity;
import com.braravia.jjcm.activity.ZoomablePhotoGalleryActivity;
import com.braravia.jjcm.fragment.RestaurantInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J11: the restaurant page's photo categories open the gallery (paged to the end), the full-screen viewer and the video player. */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobTest {

    @Test
    public void browsesTheGalleryViewerAndVideo() throws Exception {
        AppHost.start();
        AppHost.signIn("demo-uid-1");
        DashboardActivity dashboard = AppHost.launch();
        View page = openRestaurant(dashboard, 1, "Warung Pak Mat");

        GalleryActivity food = openCategory(dashboard, page, 0, "food", 5); // 3 + 2 through nextPageUrl
        assertEquals(dashboard.getString(R.string.album_food), ((TextView) food.findViewById(R.id.gallery_title)).getText().toString());
        // The cell at position 1 is tapped, so the viewer must open with its pager on item 1.
        cell(food, 1).performClick();
        ZoomablePhotoGalleryActivity viewer = AppHost.follow(food, ZoomablePhotoGalleryActivity.class);
        assertNotNull("a photo opens the viewer", viewer);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals("at the tapped photo", 1, pager.getCurrentItem());
        assertEquals("Rendang", caption(viewer));
        // More than one pager child means the neighbouring page was built alongside the current
        // one.
        assertTrue("the pages show their images", pager.getChildCount() > 1);
        // Moving the pager to item 2 must update the caption to that photo's.
        pager.setCurrentItem(2);
        assertEquals("Fried chicken", caption(viewer));

        // Category positions in the grid: 0 food, 1 menu, 2 videos, 3 all media.
        openCategory(dashboard, page, 1, "menu", 2);
        openCategory(dashboard, page, 3, "all media", 9); // the page's 2 videos (short and full), 5 food, 2 menu
        GalleryActivity videos = openCategory(dashboard, page, 2, "videos", 2);
        // The videos gallery hides the add-media action.
        assertEquals(View.GONE, videos.findViewById(R.id.action_add_media).getVisibility());
        cell(videos, 0).performClick();
        YoutubeActivity player = AppHost.follow(videos, YoutubeActivity.class);
        assertNotNull("a video opens the player", player);
        AppHost.idle(100);
        assertTrue("the player got the video id", AppHost.idleUntil(() -> {
            // The cast relies on the fragment tagged "YOUTUBE" having a TextView as its view in
            // this run; the poll lasts until its text is the id or 5 s pass.
            TextView t = (TextView) player.getSupportFragmentManager().findFragmentByTag("YOUTUBE").getView();
            return "dQw4w9WgXcQ".equals(t.getText().toString());
        }, 5000));
    }

    /** Opens a restaurant page on Home as the app's links do, and waits until it shows. */
    static View openRestaurant(DashboardActivity dashboard, int id, String title) {
        // The id goes in as a string, and previous_title is filled as the app's links fill it.
        Bundle b = new Bundle();
        b.putString("restaurant_id", String.valueOf(id));
        b.putString("previous_title", "previous_title");
        dashboard.changeHomeFragment(b);
        // Polls up to 20 s until the main container holds a RestaurantInfoFragment with a view
        // whose toolbar shows the expected title.
        assertTrue("the restaurant page loads", AppHost.idleUntil(() -> {
            Fragment f = dashboard.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            return f instanceof RestaurantInfoFragment && f.getView() != null
                    && title.equals(((TextView) f.getView().findViewById(R.id.toolbar_title)).getText().toString());
        }, 20000));
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getView();
    }

    private static GalleryActivity openCategory(DashboardActivity dashboard, View page, int position, String category, int expected) {
        GridView categories = page.findViewById(R.id.photo_gallery_grid_view);
        // performItemClick with a null view and id 0 runs the grid's item-click listener as a tap
        // would.
        categories.performItemClick(null, position, 0);
        // peekNextStartedActivity reads the started intent without removing it, so it is still
        // queued for AppHost.follow.
        assertEquals(category, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getStringExtra("mediaCategories"));
        GalleryActivity gallery = AppHost.follow(dashboard, GalleryActivity.class);
        assertNotNull(gallery);
        // The poll's result is not asserted; after a further 300 ms the count is checked, so a
        // page arriving late that overshoots the count also fails.
        AppHost.idleUntil(() -> count(gallery) == expected, 20000);
        AppHost.idle(300);
        assertEquals(category + " lists all its pages", expected, count(gallery));
        return gallery;
    }

    private static int count(GalleryActivity gallery) {
        return ((GridView) gallery.findViewById(R.id.gallery_grid_view)).getAdapter().getCount();
    }

    private static View cell(GalleryActivity gallery, int position) {
        GridView grid = gallery.findViewById(R.id.gallery_grid_view);
        // Builds a fresh cell from the adapter instead of using a laid-out child, so its click
        // runs the listener the adapter sets on the cell.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String caption(ZoomablePhotoGalleryActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.text_image_caption)).getText().toString();
    }
}
