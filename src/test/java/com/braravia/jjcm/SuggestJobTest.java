/*
 * Checks the suggest-a-place form end to end. The first test opens SuggestActivity for a result
 * from the dashboard, presses send once per empty field to see each refusal in turn, then sends
 * and checks that the backend recorded one entry and that the dashboard's thanks dialog appears
 * when the result is handed back. The second test sends while offline and expects an error dialog,
 * no lingering progress dialog, an open form and an unchanged login.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.SuggestActivity;
import com.braravia.jjcm.util.LocalCacheManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J25: suggesting a place stores it at the stand-in and the dashboard thanks the user; an empty field is refused first. */
@RunWith(RobolectricTestRunner.class)
public class SuggestJobTest {

    @Test
    public void sendsASuggestion() throws Exception {
        AppHost.start();
        String token = AppHost.signIn("demo-uid-1");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Starting for a result gives the dashboard a request to receive the form's result on
        // later.
        dashboard.startActivityForResult(new Intent(dashboard, SuggestActivity.class), 1); // as the More tab's suggest row does
        SuggestActivity suggest = AppHost.follow(dashboard, SuggestActivity.class);
        int[] fields = {R.id.suggest_edit_name, R.id.suggest_edit_description, R.id.suggest_edit_address};
        String[] values = {"Nasi Kandar & Roti", "Open all night", "Jalan Ampang, Kuala Lumpur"};
        int[] refusals = {R.string.suggest_empty_name, R.string.suggest_empty_desc, R.string.suggest_empty_address};
        // Each pass presses send with field i and later fields still empty, so the refusal names
        // field i before it is filled. Pass 0 has all three empty and gets the name refusal, pass
        // 1 the description, pass 2 the address.
        for (int i = 0; i < 3; i++) {
            suggest.findViewById(R.id.report_btn).performClick();
            assertEquals(suggest.getString(refusals[i]), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ((EditText) suggest.findViewById(fields[i])).setText(values[i]);
        }
        assertEquals("nothing is sent while a field is empty", 0, suggestions(token));

        suggest.findViewById(R.id.report_btn).performClick();
        assertTrue("sending closes the form", AppHost.idleUntil(suggest::isFinishing, 20000));
        assertEquals("the stand-in stored it", 1, suggestions(token));
        // The form's result code is handed back to the dashboard by hand; the dashboard answers it
        // with the thanks dialog checked below.
        shadowOf(dashboard).receiveResult(suggest.getIntent(), shadowOf(suggest).getResultCode(), null);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertEquals(dashboard.getString(R.string.dialog_sugg_title), ((TextView) thanks.findViewById(R.id.dialog_title_txt)).getText().toString());
    }

    @Test
    public void aFailedSendSaysSoAndKeepsTheForm() throws Exception {
        AppHost.start();
        String token = AppHost.signIn("demo-uid-1");
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        ((EditText) suggest.findViewById(R.id.suggest_edit_name)).setText("Nasi Kandar Pelita");
        ((EditText) suggest.findViewById(R.id.suggest_edit_description)).setText("Open all night");
        ((EditText) suggest.findViewById(R.id.suggest_edit_address)).setText("Jalan Ampang, Kuala Lumpur");
        shadowOf((ConnectivityManager) suggest.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // offline
        suggest.findViewById(R.id.report_btn).performClick();
        // A ProgressDialog is itself an AlertDialog, so the wait skips the loading dialog and
        // stops at the first other alert.
        assertTrue("the user is told", AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000));
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse("the loading dialog is gone", d instanceof ProgressDialog && d.isShowing());
        assertFalse(suggest.isFinishing());
        assertEquals("still signed in", token, LocalCacheManager.getLoginData(suggest).getToken());
    }

    /** The stand-in's record of places this user suggested under the name sent. */
    private static int suggestions(String token) throws Exception {
        int n = 0;
        for (JsonElement a : JsonParser.parseString(AppHost.api("GET", "profile?token=" + token)).getAsJsonObject().getAsJsonArray("recent_activity"))
            if (a.getAsJsonObject().get("activity_type").getAsInt() == 9 && a.getAsJsonObject().get("additional_detail").getAsString().equals("Nasi Kandar & Roti")) n++;
        return n;
    }
}
