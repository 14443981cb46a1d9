/*
 * Drives the reservation confirmation screen through the app and the in-process backend. Each test
 * starts the host, signs in, builds a dashboard, fetches restaurant 7 from the backend as JSON and
 * passes it, with date, time, pax and phone extras, to ConfirmReservationActivity through
 * startActivityForResult. The first test checks the filled-in screen, presses continue, follows to
 * the details screen, checks what the backend stored and hands each result back down the activity
 * chain by hand. The second asks for more seats than are left and expects a cancelled result, an
 * alert on the dashboard and nothing stored.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.braravia.jjcm.activity.ConfirmReservationActivity;
import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.ReservationDetailsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** J24: confirming an off-peak reservation books it at the stand-in and shows its details. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmReservationJobTest {

    @Test
    public void confirmsAReservation() throws Exception {
        // start must run first: it resets the backend, binds RoboSpice's service, sets the device
        // location and clears static app state that an earlier test left behind.
        AppHost.start();
        // The token is cached before the dashboard is built, so the dashboard starts signed in;
        // the same token authorises the direct API calls below.
        String token = AppHost.signIn("demo-uid-1");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        DataController app = (DataController) dashboard.getApplication();
        // Idles up to 20 seconds until the application holds the profile's name, so the profile
        // request has finished before the confirmation screen opens.
        assertTrue("the signed-in user's profile is loaded", AppHost.idleUntil(() -> "Aisyah Rahman".equals(app.userName), 20000));
        // Three days ahead keeps the booking in the future at any time of day; the extra formats
        // it as two-digit day, month and year.
        LocalDate day = LocalDate.now().plusDays(3);
        // The item extra is the first element of the array the backend returns for restaurant 7,
        // written back to JSON text. Discount is an int extra, the others are strings.
        Intent intent = new Intent(dashboard, ConfirmReservationActivity.class)
                .putExtra("item", JsonParser.parseString(AppHost.api("GET", "restaurants/7?token=" + token)).getAsJsonArray().get(0).toString())
                .putExtra("Date", day.format(DateTimeFormatter.ofPattern("dd/MM/yy"))).putExtra("Time", "14:00")
                .putExtra("Pax", "2").putExtra("PhoneNumber", "+60123456789").putExtra("Discount", 30);
        // The shadow application records this start; follow reads it back as the next started
        // activity and builds it, as the system would.
        dashboard.startActivityForResult(intent, 92);
        ConfirmReservationActivity confirm = AppHost.follow(dashboard, ConfirmReservationActivity.class);
        assertEquals("Laksa Corner", ((TextView) confirm.findViewById(R.id.restaurant_name)).getText().toString());
        assertEquals(confirm.getString(R.string.reservation_item_pax_label, "2"), ((TextView) confirm.findViewById(R.id.table_pax)).getText().toString());
        assertEquals("aisyah@example.test", ((TextView) confirm.findViewById(R.id.booking_email_address)).getText().toString());
        // ShadowWebView keeps the last loadDataWithBaseURL call; null means the description was
        // never loaded that way.
        ShadowWebView.LoadDataWithBaseURL description = shadowOf((WebView) confirm.findViewById(R.id.booking_description)).getLastLoadDataWithBaseURL();
        assertTrue("the description reaches the page as HTML, not as a data URL that ends at its first '#'", description != null && description.data.contains("Laksa Corner"));

        // The booking request answers on another thread, so the looper is idled until the next
        // activity start is recorded.
        confirm.findViewById(R.id.action_continue).performClick();
        assertTrue("the booking's details open", AppHost.idleUntil(() -> shadowOf(dashboard.getApplication()).peekNextStartedActivity() != null, 20000));
        ReservationDetailsActivity details = AppHost.follow(confirm, ReservationDetailsActivity.class);
        assertNotNull(details);
        // Reads the backend's upcoming list directly, so the check does not depend on what the UI
        // shows.
        JsonArray upcoming = JsonParser.parseString(AppHost.api("GET", "reservations/upcoming?page=1&token=" + token)).getAsJsonObject().getAsJsonArray("data");
        assertEquals("the stand-in stored it", 1, upcoming.size());
        JsonObject booked = upcoming.get(0).getAsJsonObject();
        assertEquals(7, booked.get("restaurant_id").getAsInt());
        assertEquals(2, booked.get("pax").getAsInt());
        // The local time is stored as UTC: Kuala Lumpur is UTC+8, so 14:00 on the day becomes
        // 06:00 of the same day.
        assertEquals(day + " 06:00:00", booked.get("booking_at").getAsString()); // 14:00 in Kuala Lumpur
        assertEquals(booked.get("booking_no").getAsString(), ((TextView) details.findViewById(R.id.booking_number)).getText().toString());

        // Robolectric does not pass results between these activities, so the details screen's
        // result code is handed to the confirmation screen through receiveResult.
        details.onBackPressed();
        shadowOf(confirm).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
        assertTrue("the confirmation closes with success", confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // The dashboard then gets RESULT_OK, as the confirmation screen would return it, and must
        // stay open.
        shadowOf(dashboard).receiveResult(confirm.getIntent(), Activity.RESULT_OK, null);
        assertTrue("back on the dashboard", !dashboard.isFinishing());
    }

    @Test
    public void aFullSlotIsRefusedWithTheStandInsMessage() throws Exception {
        // A fresh start resets the backend, so no booking from the first test remains.
        AppHost.start();
        String token = AppHost.signIn("demo-uid-1");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Eleven guests against the ten seats left at 14:00, as the expected message states; this
        // intent carries no Discount extra.
        Intent intent = new Intent(dashboard, ConfirmReservationActivity.class)
                .putExtra("item", JsonParser.parseString(AppHost.api("GET", "restaurants/7?token=" + token)).getAsJsonArray().get(0).toString())
                .putExtra("Date", LocalDate.now().plusDays(3).format(DateTimeFormatter.ofPattern("dd/MM/yy"))).putExtra("Time", "14:00")
                .putExtra("Pax", "11").putExtra("PhoneNumber", "+60123456789");
        dashboard.startActivityForResult(intent, 92);
        ConfirmReservationActivity confirm = AppHost.follow(dashboard, ConfirmReservationActivity.class);
        confirm.findViewById(R.id.action_continue).performClick();
        // The refusal arrives asynchronously and the screen finishes itself.
        assertTrue(AppHost.idleUntil(confirm::isFinishing, 20000));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).getResultCode());
        // The confirmation's result intent goes to the dashboard, which is expected to raise an
        // alert with the backend's message.
        shadowOf(dashboard).receiveResult(intent, Activity.RESULT_CANCELED, shadowOf(confirm).getResultIntent());
        assertEquals("the dashboard tells why", "Only 10 seats are left at 14:00.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused booking leaves the user's upcoming list empty.
        assertEquals(0, JsonParser.parseString(AppHost.api("GET", "reservations/upcoming?page=1&token=" + token)).getAsJsonObject().getAsJsonArray("data").size());
    }
}
