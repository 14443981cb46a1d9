/*
 * A Robolectric test of the advanced filter screen, driven from the dashboard. It opens the filter
 * through the dashboard for a result and sets the keyword, sort, price, date and time, cuisines,
 * occasions and locations through the screen's own widgets and MoreChoiceActivity. It then hands
 * the result back and checks that Home lists the two expected restaurants. Reopening the filter
 * and closing it must leave both the results and the search flag as they were. The last part signs
 * in, goes offline and checks how a like, a reused result row and the failed request are handled.
 * The private helpers reproduce what the system does: they start each activity from the recorded
 * intent and pass its result back to the caller.
 */
package com.braravia.jjcm;

import static com.braravia.jjcm.HomeFeedJobTest.count;
import static com.braravia.jjcm.HomeFeedJobTest.texts;
import static com.braravia.jjcm.RestaurantPageJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braravia.jjcm.activity.AdvancedFilterActivity;
import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.MoreChoiceActivity;
import com.braravia.jjcm.adapter.AdvancedSearchResultAdapter;
import com.braravia.jjcm.model.ArticleListItem;
import com.braravia.jjcm.model.Choices;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.widget.FlowLayout;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;

/** J4: the filter screen (keyword, halal, sort, price, date/time, cuisines/occasions/locations) → results on Home; Close leaves Home as it was. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedFilterJobTest {

    @Test
    public void appliedFilterShowsTheMatchingRestaurantsOnHome() throws Exception {
        AppHost.start();
        DashboardActivity dashboard = HomeFeedJobTest.dashboard();
        AppHost.idleUntil(() -> count(dashboard.findViewById(R.id.nearby_content)) >= 3, 20000); // the filter lists have loaded
        ((EditText) dashboard.findViewById(R.id.search_edit)).setText("malay");
        // The filter starts from the keyword already typed on Home.
        AdvancedFilterActivity filter = openFilter(dashboard);
        assertEquals("the filter opens with the current keyword", "malay", ((TextView) filter.findViewById(R.id.edit_search_bar)).getText().toString());

        // Sort and price are picked by grid position. The trailing comments name the cell each
        // index is expected to be.
        click((GridView) filter.findViewById(R.id.sortByGridView), 2); // Cheapest First
        click((GridView) filter.findViewById(R.id.priceGridView), 0); // Cheap
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        // Tomorrow is picked first, so the time picker has no same-day lower limit when 12:00 is
        // chosen.
        pickDate(filter, day);
        filter.findViewById(R.id.openAtTime).performClick();
        // Lets the dialog fragment be committed so findFragmentByTag can find it.
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) filter.getSupportFragmentManager().findFragmentByTag("Timepickerdialog");
        ((RadialPickerLayout) time.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker)).setTime(new Timepoint(12, 0));
        time.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // The chosen time is shown in 12-hour form with a lower-case suffix.
        assertEquals("12:00 pm", ((TextView) filter.findViewById(R.id.openAtTime)).getText().toString());
        for (String earliest : new String[]{"minHour", "minMin"}) { // as if opened at 14:45: today's earliest time is 15:0
            // setAccessible lets the test write these fields whatever their access. setInt writes
            // the primitive value directly.
            Field f = AdvancedFilterActivity.class.getDeclaredField(earliest);
            f.setAccessible(true);
            f.setInt(filter, earliest.equals("minHour") ? 15 : 0);
        }
        // Going back one day makes the date today again, which brings the earliest-time fields
        // into play.
        day.add(Calendar.DATE, -1);
        pickDate(filter, day); // today again: the time goes back to the earliest, sent as "15:0:00"
        choose(filter, R.id.action_more_cuisines, "Malay");
        choose(filter, R.id.action_more_occasions, "Friends");
        choose(filter, R.id.action_more_location, "Kuala Lumpur", "Penang");
        // Each chosen option adds one child to its FlowLayout, so one cuisine gives 1 child and
        // two locations give 2.
        assertEquals(1, ((FlowLayout) filter.findViewById(R.id.cuisines_option)).getChildCount());
        assertEquals(2, ((FlowLayout) filter.findViewById(R.id.location_option)).getChildCount());
        filter.findViewById(R.id.action_apply_filters).performClick();
        // Applying finishes the filter, and its result has to be delivered by hand for Home to
        // react.
        back(dashboard, filter);

        RecyclerView results = dashboard.findViewById(R.id.search_result);
        // Waits up to 10 seconds for exactly these two names in this order.
        assertTrue("Home lists the matching restaurants open then, cheapest first", AppHost.idleUntil(() ->
                texts(results, R.id.restaurant_name).equals(Arrays.asList("Laksa Corner", "Warung Pak Mat")), 10000));

        filter = openFilter(dashboard);
        // Close finishes the filter, and the result is still passed back so Home sees how it
        // ended.
        filter.findViewById(R.id.close_search).performClick();
        back(dashboard, filter);
        AppHost.idle(500);
        // The search flag stays off after Close. DataController is the application object that
        // holds the search criteria.
        assertFalse(((DataController) dashboard.getApplication()).searchCriteria.isToSearch());
        assertEquals("Close leaves Home as it was", Arrays.asList("Laksa Corner", "Warung Pak Mat"), texts(results, R.id.restaurant_name));

        // The token is kept to check later that the offline failure did not sign the user out.
        String token = AppHost.signIn("demo-uid-1");
        AdvancedSearchResultAdapter.ViewHolder row = (AdvancedSearchResultAdapter.ViewHolder) results.findViewHolderForAdapterPosition(0);
        KeywordSearchJobTest.offline(dashboard);
        row.itemView.findViewById(R.id.panel_total_likes).performClick();
        // The like is shown at once as 28, before the offline request fails. The restaurant's
        // count is later expected to fall back to 27.
        assertEquals("28", text(row.itemView, R.id.txt_total_like));
        // reused, before the offline failure arrives, for a place with no hours, location or keywords
        row.bindData(new Gson().fromJson("{\"price_range_type\":\"cheap\"}", ArticleListItem.class), dashboard, 0);
        // Gives the offline failure time to arrive after the row has been rebound.
        AppHost.idle(2000);
        // The late failure must not write its count into the row now showing another place.
        assertEquals("the reused row keeps its own count", "0", text(row.itemView, R.id.txt_total_like));
        assertEquals("", text(row.itemView, R.id.open_close));
        // With no hours, distance or categories, each of these views is hidden rather than left
        // empty.
        for (int id : new int[]{R.id.open_indicator, R.id.close_indicator, R.id.filter_result_distance, R.id.flow_category}) {
            assertEquals(View.GONE, row.itemView.findViewById(id).getVisibility());
        }
        assertEquals("being offline does not end the session", token, LocalCacheManager.getLoginData(dashboard).getToken());
        results.getAdapter().notifyDataSetChanged();
        // Rebinding shows the restaurant's own data again, now with the failed like taken back.
        assertEquals("the failed like is undone on its restaurant", "27", texts(results, R.id.txt_total_like).get(0));
    }

    private static AdvancedFilterActivity openFilter(DashboardActivity dashboard) {
        dashboard.findViewById(R.id.filter).performClick();
        ShadowActivity.IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
        // The filter must be started for a result with code 93. The later result is matched on the
        // intent by the back helper.
        assertEquals(93, started.requestCode);
        // Builds the filter from the exact intent the dashboard sent, so its extras, such as the
        // keyword, arrive as they would in the app.
        return Robolectric.buildActivity(AdvancedFilterActivity.class, started.intent).setup().get();
    }

    /** Hands the finished activity's result back to the one that started it, as the system does. */
    private static void back(Activity to, Activity finished) {
        // Checks that the activity asked to finish before its result is handed on.
        assertTrue(finished.isFinishing());
        // The finished activity's own intent identifies which earlier request this result answers.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void pickDate(AdvancedFilterActivity filter, Calendar day) {
        filter.findViewById(R.id.openAtDate).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog date = (DatePickerDialog) filter.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // Picks the day in the dialog's calendar. The OK tap that follows makes the dialog report
        // it to the filter.
        date.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // Runs the queued work so the filter has taken the new date before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Taps a cell of a filter grid. */
    private static void click(GridView grid, int position) {
        // Builds a fresh cell view and clicks it. This relies on the cell carrying its own click
        // listener, since the grid's item-click listener is not involved.
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    /** "More" → MoreChoiceActivity: tick the choices, Done. */
    private static void choose(AdvancedFilterActivity filter, int more, String... picks) {
        filter.findViewById(more).performClick();
        // Takes the MoreChoiceActivity start that the "More" tap recorded, and builds that
        // activity from its intent.
        ShadowActivity.IntentForResult started = shadowOf(filter).getNextStartedActivityForResult();
        MoreChoiceActivity choice = Robolectric.buildActivity(MoreChoiceActivity.class, started.intent).setup().get();
        ListView list = choice.findViewById(R.id.list_more_choice);
        // The first list entry must be a real choice, not Home's "all" label.
        assertNotEquals("Home's leading \"all\" entry is no choice", filter.getString(R.string.all), ((Choices) list.getAdapter().getItem(0)).getChoice());
        for (String pick : picks) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Every entry whose text matches a pick is clicked, so a duplicated entry would be
                // toggled twice.
                if (pick.equals(((Choices) list.getAdapter().getItem(i)).getChoice())) list.performItemClick(null, i, 0);
            }
        }
        // Done finishes the choice screen, and back then delivers its ticks to the filter.
        choice.findViewById(R.id.btn_more_choice_done).performClick();
        back(filter, choice);
    }
}
