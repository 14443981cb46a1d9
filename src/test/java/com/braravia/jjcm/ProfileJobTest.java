/*
 * Drives the profile screen end to end under Robolectric. A ProfileFragment is added to the
 * dashboard's container, and the test polls its name and state fields until they show the
 * signed-in user's data. It then opens the edit screen, changes the fields and saves, and hands
 * the result back to the dashboard so the fragment refreshes. The saved description is read back
 * through the backend API with the sign-in token. A last step removes the active network and adds
 * a fresh profile fragment, checking that the failed load leaves the cached login token in place.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.ProfileEditActivity;
import com.braravia.jjcm.fragment_base.ProfileFragment;
import com.braravia.jjcm.util.LocalCacheManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** J22: the profile page, hosted in the dashboard's container, shows the stand-in's profile; an edit is saved and shown on return. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Test
    public void showsAndEditsTheProfile() throws Exception {
        AppHost.start();
        // The token is kept so the stored profile can later be queried directly from the backend.
        String token = AppHost.signIn("demo-uid-1");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ProfileFragment profile = new ProfileFragment();
        // commitNow attaches the fragment synchronously, so getView() on the next lines already
        // returns its inflated layout.
        dashboard.getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_container, profile).commitNow();
        TextView name = profile.getView().findViewById(R.id.txt_profile_name);
        TextView state = profile.getView().findViewById(R.id.txt_profile_state);
        assertTrue("the stand-in's profile shows", AppHost.idleUntil(() -> name.getText().toString().equals("Aisyah Rahman")
                && state.getText().toString().equals("Kuala Lumpur"), 20000));

        // The Edit button starts the edit screen from the dashboard; the assertion below fails if
        // no ProfileEditActivity comes of it.
        profile.getView().findViewById(R.id.btn_profile_edit).performClick();
        ProfileEditActivity edit = AppHost.follow(dashboard, ProfileEditActivity.class);
        assertNotNull("Edit opens the edit screen", edit);
        EditText editName = edit.findViewById(R.id.profile_edit_name);
        assertEquals("Aisyah Rahman", editName.getText().toString());
        editName.setText("Aisyah R.");
        ((EditText) edit.findViewById(R.id.profile_edit_location)).setText("Petaling Jaya");
        ((EditText) edit.findViewById(R.id.profile_edit_desc)).setText("Nasi lemak & teh tarik fan");
        edit.findViewById(R.id.profile_edit_save).performClick();
        // Saving finishes the activity only after the save completes, so isFinishing is polled
        // rather than checked right after the click.
        assertTrue("saving closes the edit screen", AppHost.idleUntil(edit::isFinishing, 20000));
        ShadowActivity shadowEdit = shadowOf(edit);
        assertEquals(Activity.RESULT_OK, shadowEdit.getResultCode());

        // receiveResult hands the edit screen's result code and intent to the dashboard as
        // onActivityResult, which is what makes the profile refresh checked next.
        shadowOf(dashboard).receiveResult(edit.getIntent(), shadowEdit.getResultCode(), shadowEdit.getResultIntent());
        assertTrue("the profile shows the edit on return", AppHost.idleUntil(() -> name.getText().toString().equals("Aisyah R.")
                && state.getText().toString().equals("Petaling Jaya"), 20000));
        // The description is not among the checked views, so it is verified against the backend:
        // the first element of the "profile" array.
        JsonObject stored = JsonParser.parseString(AppHost.api("GET", "profile?token=" + token)).getAsJsonObject()
                .getAsJsonArray("profile").get(0).getAsJsonObject();
        assertEquals("Nasi lemak & teh tarik fan", stored.get("description").getAsString());

        // a profile that can't load for want of network keeps the user signed in
        shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A new fragment is added because the first one has already loaded; while offline its load
        // has to fail.
        dashboard.getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_container, new ProfileFragment()).commitNow();
        // The fixed idle gives the failing load time to run its error handling before the cached
        // token is checked.
        AppHost.idle(1500);
        assertNotNull(LocalCacheManager.getLoginData(dashboard).getToken());
    }
}
