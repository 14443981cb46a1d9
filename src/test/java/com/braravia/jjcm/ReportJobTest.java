/*
 * Covers both ways of reporting a restaurant. On a restaurant page opened through
 * GalleryJobTest.openRestaurant, the wrong-information link starts ReportActivity for a result.
 * That form is prefilled, edited and sent, and the backend's stored "reports" rows are checked
 * field by field. The result is then fed back to the dashboard, which must raise the report
 * confirmation dialog. The second path goes through the More tab's list, whose fifth item must
 * start a chooser wrapping an ACTION_SENDTO mail intent to the report address.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.ReportActivity;
import com.braravia.jjcm.widget.JJCMCustomDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/** J13: "wrong info" on the restaurant page sends a report the stand-in stores, then the confirmation; More → Report writes an e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobTest {

    @Test
    public void reportsWrongInformation() throws Exception {
        // The Backend handle is kept so stored report rows can be read directly instead of through
        // the app.
        Backend backend = AppHost.start();
        AppHost.signIn("demo-uid-1");
        DashboardActivity dashboard = AppHost.launch();
        View page = GalleryJobTest.openRestaurant(dashboard, 1, "Warung Pak Mat");

        page.findViewById(R.id.wrong_information_txt).performClick();
        // The page starts the report form for a result with request code 105; the same intent is
        // later passed to receiveResult so the dashboard can match the result to this request.
        ShadowActivity.IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(105, started.requestCode);
        // Building the activity from the captured intent gives it the extras the page sent, which
        // is where the prefilled name and contact come from.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, started.intent).setup().get();
        EditText name = report.findViewById(R.id.report_edit_name), contact = report.findViewById(R.id.report_edit_contact);
        assertEquals("the form starts from the page's details", "Warung Pak Mat", name.getText().toString());
        assertEquals("+60321410001", contact.getText().toString());

        // The address contains '&', so the stored value asserted below also shows it reaches the
        // backend whole.
        contact.setText("03-2141 9999");
        ((EditText) report.findViewById(R.id.report_edit_address)).setText("Lot 12 & 14, Jalan Alor");
        ((CheckBox) report.findViewById(R.id.report_check_closed)).setChecked(true);
        // Sending finishes the report screen only once the request completes, hence the polling on
        // isFinishing.
        report.findViewById(R.id.report_btn_send).performClick();
        assertTrue("the report is sent", AppHost.idleUntil(report::isFinishing, 20000));
        JsonArray stored = backend.stored("reports");
        // Exactly one row is expected, so the send must not be repeated.
        assertEquals(1, stored.size());
        JsonObject row = stored.get(0).getAsJsonObject();
        assertEquals(1, row.get("restaurant_id").getAsInt());
        assertEquals("Warung Pak Mat", row.get("name").getAsString());
        assertEquals("03-2141 9999", row.get("contact").getAsString());
        assertEquals("Lot 12 & 14, Jalan Alor", row.get("address").getAsString());
        // Ticking the closed box sets is_tba to "1" while is_wrong stays "0"; both flags are
        // stored as strings.
        assertEquals("1", row.get("is_tba").getAsString());
        assertEquals("0", row.get("is_wrong").getAsString());

        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        // Delivering RESULT_OK for the original request makes the dashboard show a
        // JJCMCustomDialog with the report title.
        shadowOf(dashboard).receiveResult(started.intent, Activity.RESULT_OK, null);
        // The short idle lets the dialog be shown before it is looked up.
        AppHost.idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof JJCMCustomDialog);
        assertEquals(dashboard.getString(R.string.dialog_report_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_txt)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // More tab → Report: an e-mail to the report address
        dashboard.onBackPressed();
        ((com.google.android.material.tabs.TabLayout) dashboard.findViewById(R.id.tabs)).getTabAt(1).select();
        // The idle lets the tab switch lay out the list before its adapter is used.
        AppHost.idle(200);
        ListView rows = dashboard.findViewById(R.id.nav_list);
        // performItemClick needs a row view, so one is built from the adapter for position 4, the
        // fifth entry, with id 4.
        rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 4);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT; MailTo.parse reads the recipient from
        // its mailto: data string.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(dashboard.getString(R.string.make_a_report_email), android.net.MailTo.parse(mail.getDataString()).getTo());
    }
}
