/*
 * Creates one booking through the API, hosts MyBookingsFragment in the dashboard's container, and
 * checks the upcoming and history lists. It then opens an upcoming booking's details and cancels
 * it, and opens a past booking whose cancel button is hidden. Last, it detaches and reattaches the
 * fragment to see a new view reload its lists. `row` returns the first row of a list or null, so
 * it can be polled before anything loads.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.ReservationDetailsActivity;
import com.braravia.jjcm.fragment_base.MyBookingsFragment;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** J23: my bookings, hosted in the dashboard's container, lists the user's upcoming and past bookings; a booking's details show and cancel it. */
@RunWith(RobolectricTestRunner.class)
public class MyBookingsJobTest {

    @Test
    public void listsShowsAndCancelsBookings() throws Exception {
        AppHost.start();
        String token = AppHost.signIn("demo-uid-1");
        // The booking day is three days ahead, so it lands in the upcoming list, formatted like
        // 2024/05/09.
        String day = LocalDate.now().plusDays(3).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        // The date and time are joined by an encoded space, giving "<day> 14:00". The booking
        // number is taken from the first element of the reply.
        String bookingNo = JsonParser.parseString(AppHost.api("POST", "reservations/reserve?off_peak_id=17&date=" + day
                + "%2014:00&restaurant_id=7&pax=3&mobile_no=0123456789&token=" + token)).getAsJsonArray().get(0).getAsJsonObject().get("booking_no").getAsString();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        MyBookingsFragment bookings = new MyBookingsFragment();
        // commitNow attaches the fragment synchronously, so its views can be found through the
        // dashboard right after.
        dashboard.getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_container, bookings).commitNow();
        assertTrue("both lists load", AppHost.idleUntil(() -> row(dashboard.findViewById(R.id.booking_upcoming_view)) != null
                && row(dashboard.findViewById(R.id.booking_history_view)) != null, 20000));
        RecyclerView upcoming = dashboard.findViewById(R.id.booking_upcoming_view), history = dashboard.findViewById(R.id.booking_history_view);
        assertEquals("Warung Pak Mat", text(row(history), R.id.restaurant_name));
        // Exactly one upcoming booking: the one just made.
        assertEquals(1, upcoming.getAdapter().getItemCount());
        assertEquals("Laksa Corner", text(row(upcoming), R.id.restaurant_name));
        assertEquals(dashboard.getString(R.string.reservation_item_pax_label, "3"), text(row(upcoming), R.id.table_pax));
        // The 14:00 booking shows as ", 02.00 " in the list.
        assertTrue("Malaysia time", text(row(upcoming), R.id.booking_date_time).contains(", 02.00 "));

        row(upcoming).findViewById(R.id.booking_item).performClick();
        ReservationDetailsActivity details = AppHost.follow(dashboard, ReservationDetailsActivity.class);
        assertNotNull("a booking opens its details", details);
        assertEquals(bookingNo, text(details.getWindow().getDecorView(), R.id.booking_number));
        assertEquals("30%", text(details.getWindow().getDecorView(), R.id.booking_discount));
        assertTrue(text(details.getWindow().getDecorView(), R.id.booking_date_time).contains(", 02.00 "));
        View cancel = details.findViewById(R.id.action_continue);
        assertEquals("an upcoming booking can be cancelled", View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // Cancelling is asynchronous, so the test polls until the details activity is finishing.
        assertTrue("cancelling closes the details", AppHost.idleUntil(details::isFinishing, 20000));
        // The API's upcoming list must now be empty.
        assertEquals("the stand-in cancelled it", 0, JsonParser.parseString(AppHost.api("GET", "reservations/upcoming?page=1&token=" + token))
                .getAsJsonObject().getAsJsonArray("data").size());

        row(history).findViewById(R.id.booking_item).performClick();
        ReservationDetailsActivity past = AppHost.follow(dashboard, ReservationDetailsActivity.class);
        assertEquals("JJ-0001", text(past.getWindow().getDecorView(), R.id.booking_number));
        assertEquals("a past booking cannot be cancelled", View.GONE, past.findViewById(R.id.action_continue).getVisibility());

        dashboard.getSupportFragmentManager().beginTransaction().detach(bookings).commitNow();
        dashboard.getSupportFragmentManager().beginTransaction().attach(bookings).commitNow();
        // Detach then attach destroys and recreates the fragment's view; the history list must
        // fill again.
        assertTrue("a new view of the screen shows its pages again", AppHost.idleUntil(() -> row(dashboard.findViewById(R.id.booking_history_view)) != null, 20000));
    }

    private static View row(RecyclerView r) {
        // A null list or a missing holder both give null, so the polling condition stays false
        // instead of throwing.
        RecyclerView.ViewHolder h = r == null ? null : r.findViewHolderForAdapterPosition(0);
        return h == null ? null : h.itemView;
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }
}
