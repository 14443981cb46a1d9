/*
 * Two Robolectric tests of the reservation slots for restaurant 1. The first test opens the page
 * through the dashboard's home fragment and checks the time spinner against slots() for today and
 * for a chosen date. It then opens the reservation form under a decimal-comma locale and checks an
 * offline failure, a too-short phone number and a signed-out prompt. After that it follows the
 * booking URL into WebViewActiviy and drives the booking site over plain HTTP, once to a recorded
 * booking and once to a refused one. The second test checks that a slot failure arriving after the
 * user has left raises no alert. restoreLocale runs after each test because steps change the JVM
 * default locale.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.WebViewActiviy;
import com.braravia.jjcm.fragment.RestaurantInfoFragment;
import com.braravia.jjcm.fragment_base.HomeFragment;
import com.braravia.jjcm.model.Login;
import com.braravia.jjcm.util.LocalCacheManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J14: off-peak slots of a date on the restaurant page, the reservation screen, the booking web view and the way back. */
@RunWith(RobolectricTestRunner.class)
public class ReservationJobTest {
    /**
     * Base URL of the local booking site; the expected websiteURL and each redirect Location start
     * with it.
     */
    private static final String SITE = "http://127.0.0.1:18089/";
    /**
     * Captured when the test instance is created, before any Locale.setDefault call, so
     * restoreLocale can undo a change even when an assertion fails midway.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void slotsReservationBookingAndReturn() throws Exception {
        AppHost.start();
        String token = AppHost.signIn("demo-uid-1");
        DashboardActivity dashboard = AppHost.launch();
        DataController app = (DataController) dashboard.getApplication();
        // Waiting for userEmail means the profile has loaded; the form's email field later shows
        // this same address.
        assertTrue("the profile loads", AppHost.idleUntil(() -> "aisyah@example.test".equals(app.userEmail), 20000));
        HomeFragment home = (HomeFragment) dashboard.mainTabViewPagerAdapter.getItem(0);
        Bundle args = new Bundle();
        args.putString("restaurant_id", "1");
        args.putString("previous_title", "previous_title");
        dashboard.changeHomeFragment(args);
        AppHost.idle(200);
        // The field is read after the idle above, once the page has been created.
        RestaurantInfoFragment page = home.restaurantInfoFragment;
        View loading = page.getView().findViewById(R.id.layout_data_loading);
        Spinner dates = page.getView().findViewById(R.id.date_spinner), times = page.getView().findViewById(R.id.time_spinner);
        LocalDate today = LocalDate.now();
        // Both sides are compared as the bracketed strings items() and slots() build, so the
        // adapter's order and content must match exactly.
        assertTrue("today's slots are listed", AppHost.idleUntil(() -> page.loadSuccess && loading.getVisibility() == View.GONE
                && items(times).equals(slots(today)), 20000));

        // the stand-in gives restaurant 1 other slots on Saturdays and none on Sundays
        int pick = today.getDayOfWeek() == DayOfWeek.SATURDAY ? 1 : (DayOfWeek.SATURDAY.getValue() - today.getDayOfWeek().getValue() + 7) % 7;
        // pick is the offset of the next Saturday, or 1 (Sunday) when today is Saturday, so day's
        // slots always differ from today's. For example, Wednesday gives (6-3+7)%7 = 3 and Sunday
        // gives (6-7+7)%7 = 6.
        LocalDate day = today.plusDays(pick);
        // The date spinner lists one date per position starting with today, in yyyy/MM/dd form.
        assertEquals(day.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")), dates.getItemAtPosition(pick));
        dates.setSelection(pick);
        assertTrue("the date's slots are listed", AppHost.idleUntil(() -> loading.getVisibility() == View.GONE
                && items(times).equals(slots(day)), 20000));

        Locale.setDefault(Locale.GERMANY); // a device whose numbers have a decimal comma
        page.getView().findViewById(R.id.action_make_reservation).performClick();
        AppHost.idle(300);
        View form = home.makeReservationFragment.getView();
        assertEquals("Warung Pak Mat", ((TextView) form.findViewById(R.id.restaurant_name)).getText().toString());
        // Even under the German default the distance must use a dot: digits with at most one
        // decimal, such as "1.2 km".
        assertTrue(((TextView) form.findViewById(R.id.filter_result_distance)).getText().toString().matches("\\d+(\\.\\d)? km"));
        Locale.setDefault(locale);
        Spinner formDates = form.findViewById(R.id.date_spinner), formTimes = form.findViewById(R.id.time_spinner);
        // The form's time spinner is expected to show today's slots when it opens.
        assertTrue("the form lists the selected date's slots", AppHost.idleUntil(() -> items(formTimes).equals(slots(today)), 10000));
        ConnectivityManager cm = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Position 6 is six days ahead; with no network, the fetch for any date fails.
        formDates.setSelection(6);
        // The error must be an AlertDialog that is not a ProgressDialog, because ProgressDialog is
        // itself an AlertDialog subclass and would otherwise match.
        assertTrue("offline, the slots fail: the error shows", AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000));
        assertFalse("the loading dialog is gone", ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertNotNull("and the user stays signed in", LocalCacheManager.getLoginData(dashboard).getToken());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(cm).setActiveNetworkInfo(online);
        // Starts at tomorrow and skips Saturday (6) and Sunday (7) until a weekday, which has two
        // slots; from a Friday, the offset ends at 3 (Monday).
        int weekday = 1;
        while (today.plusDays(weekday).getDayOfWeek().getValue() > 5) weekday++;
        formDates.setSelection(weekday);
        LocalDate booked = today.plusDays(weekday);
        assertTrue("and the chosen date's", AppHost.idleUntil(() -> items(formTimes).equals(slots(booked)), 10000));
        assertEquals("aisyah@example.test", ((TextView) form.findViewById(R.id.booking_email_address)).getText().toString());
        ((TextView) form.findViewById(R.id.booking_phone_number)).setText("12");
        form.findViewById(R.id.action_continue).performClick();
        // A two-digit number is rejected with the invalid-number toast instead of starting the
        // booking.
        assertEquals(dashboard.getString(R.string.invalid_phone_number_message), ShadowToast.getTextOfLatestToast());

        LocalCacheManager.getInstance().clearCacheAndSession(dashboard); // signed out meanwhile
        // While signed out, tapping the email field raises the login-required dialog.
        form.findViewById(R.id.booking_email_address).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(dashboard.getString(R.string.skip_log_reservation_required_content),
                ((TextView) ask.findViewById(R.id.login_dialog_content)).getText().toString());
        ask.dismiss();
        // Saving a Login with the earlier token restores the session without signing in again.
        Login login = new Login();
        login.setToken(token);
        LocalCacheManager.saveLoginData(dashboard, login);

        ((TextView) form.findViewById(R.id.booking_phone_number)).setText("123456789");
        form.findViewById(R.id.action_continue).performClick();
        ShadowActivity.IntentForResult booking = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(92, booking.requestCode);
        // The URL carries the profile name and email as they are, and the entered number with a
        // +60 prefix: "123456789" becomes +60123456789.
        assertEquals(SITE + "booking?off_peak_id=11&name=Aisyah Rahman&mobile=+60123456789&email=aisyah@example.test",
                booking.intent.getStringExtra("websiteURL"));

        // the booking site: its form's last slot, booked for 2, leads to /booking/done
        WebViewActiviy web = Robolectric.buildActivity(WebViewActiviy.class, booking.intent).setup().get();
        WebView webView = web.findViewById(R.id.web_view);
        assertEquals(booking.intent.getStringExtra("websiteURL"), shadowOf(webView).getLastLoadedUrl());
        // The booking page's HTML is fetched directly, and the regex captures each option value in
        // turn.
        Matcher options = Pattern.compile("<option value=\"([^\"]+)\"").matcher(get("booking?off_peak_id=11"));
        assertTrue(options.find());
        // first is kept for the refused booking, and the loop leaves slot at the last option.
        String first = options.group(1), slot = first;
        while (options.find()) slot = options.group(1);
        // With 2 seats, the submit is expected to redirect to booking/done carrying the new
        // booking_id.
        String done = submit(slot, 2);
        assertTrue(done, done.startsWith(SITE + "booking/done?booking_id="));
        // Handing the done URL to the client's shouldOverrideUrlLoading acts like the web view
        // navigating there, which should finish the activity.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, done);
        assertTrue("the booking is recorded", AppHost.idleUntil(web::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        // The regex keeps only the booking_id value, up to the next '&' or the end of the URL.
        String bookingId = done.replaceAll(".*booking_id=([^&]+).*", "$1");
        // The upcoming reservations list must contain that id as booking_no, showing that the
        // backend recorded the booking.
        assertTrue(AppHost.api("GET", "reservations/upcoming?page=1&token=" + token).contains("\"booking_no\":\"" + bookingId + "\""));
        shadowOf(dashboard).receiveResult(booking.intent, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        AppHost.idle(300);
        assertFalse(dashboard.isFinishing());

        // a refused booking: the site's error page comes back as the dashboard's alert
        WebViewActiviy web2 = Robolectric.buildActivity(WebViewActiviy.class, booking.intent).setup().get();
        WebView webView2 = web2.findViewById(R.id.web_view);
        // Asking for 99 seats on the first slot is expected to redirect to booking/error with a
        // msg parameter.
        String error = submit(first, 99);
        assertTrue(error, error.startsWith(SITE + "booking/error?msg="));
        // The error URL is delivered through onPageStarted, and the activity is expected to finish
        // at once with RESULT_CANCELED, which is why no idle is needed.
        shadowOf(webView2).getWebViewClient().onPageStarted(webView2, error, null);
        assertTrue(web2.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web2).getResultCode());
        shadowOf(dashboard).receiveResult(booking.intent, Activity.RESULT_CANCELED, shadowOf(web2).getResultIntent());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        // The seat count is matched by a pattern because the test does not fix how many seats
        // remain.
        assertTrue(shadowOf(alert).getMessage().toString().matches("Only \\d+ seats are left at 15:00."));
    }

    /**
     * Starts an offline slot fetch for tomorrow, presses back before it fails, and requires that
     * no alert dialog was shown at all.
     */
    @Test
    public void slotFailureAfterLeavingIsIgnored() throws Exception {
        AppHost.start();
        AppHost.signIn("demo-uid-1");
        DashboardActivity dashboard = AppHost.launch();
        Bundle args = new Bundle();
        args.putString("restaurant_id", "1");
        args.putString("previous_title", "previous_title");
        dashboard.changeHomeFragment(args);
        AppHost.idle(200);
        RestaurantInfoFragment page = ((HomeFragment) dashboard.mainTabViewPagerAdapter.getItem(0)).restaurantInfoFragment;
        Spinner dates = page.getView().findViewById(R.id.date_spinner);
        assertTrue(AppHost.idleUntil(() -> page.loadSuccess && page.getView().findViewById(R.id.layout_data_loading).getVisibility() == View.GONE, 20000));
        ConnectivityManager cm = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null); // offline: tomorrow's slots will fail
        dates.setSelection(1);
        // Calling the listener directly starts the slot request now, before back is pressed.
        dates.getOnItemSelectedListener().onItemSelected(dates, null, 1, 1); // as the spinner reports the choice
        dashboard.onBackPressed(); // and the user leaves before the failure arrives
        // Pending transactions run first so the page has been removed before its failure is
        // delivered during the idle.
        dashboard.getSupportFragmentManager().executePendingTransactions();
        AppHost.idle(1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Expected spinner text for restaurant 1 on date d: "[-]" on Sunday, one slot on Saturday and
     * two on other days. For example, a Tuesday gives "[15:00, 30% off, 16:00, 20% off]".
     */
    private static String slots(LocalDate d) {
        if (d.getDayOfWeek() == DayOfWeek.SUNDAY) return "[-]";
        return d.getDayOfWeek() == DayOfWeek.SATURDAY ? "[15:00, 15% off]" : "[15:00, 30% off, 16:00, 20% off]";
    }

    /**
     * Joins the adapter's items with ", " inside brackets; a missing or empty adapter gives "[]".
     */
    private static String items(Spinner s) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) b.append(i > 0 ? ", " : "").append(s.getAdapter().getItem(i));
        return b.append("]").toString();
    }

    private static String get(String path) throws Exception {
        // The "\\A" delimiter makes next() return the whole response body as one token.
        try (Scanner sc = new Scanner(new URL(SITE + path).openStream(), "UTF-8").useDelimiter("\\A")) {
            return sc.next();
        }
    }

    /** Submits the booking form as the page does; answers where it redirects. */
    private static String submit(String slot, int pax) throws Exception {
        // URLEncoder turns spaces into '+', so these are replaced with %20 to keep them spaces in
        // the query.
        HttpURLConnection c = (HttpURLConnection) new URL(SITE + "booking/submit?off_peak_id=11&slot="
                + URLEncoder.encode(slot, "UTF-8").replace("+", "%20") + "&pax=" + pax).openConnection();
        // Redirects are not followed, so the Location header can be read instead of the target
        // page.
        c.setInstanceFollowRedirects(false);
        // getResponseCode sends the request; its value is not needed.
        c.getResponseCode();
        return c.getHeaderField("Location");
    }
}
