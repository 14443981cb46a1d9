/*
 * Signs in from a restaurant page action in one long Robolectric scenario. The tutorial is marked
 * seen and the splash is followed to the dashboard, which opens restaurant 2's info page. Liking
 * there while signed out raises the login dialog, and the SignInActivity built from the intent it
 * started is driven through its terms and privacy links, a cancelled service dialog and a
 * completed one. The dashboard is then paused and resumed around the sign-in so it reloads the
 * profile. A saved token the backend refuses then brings up the session-expired dialog and clears
 * the login, and the @After hook resets the static expiry flag that this leaves on Login.
 */
package com.braravia.jjcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.SignInActivity;
import com.braravia.jjcm.activity.SplashScreenActivity;
import com.braravia.jjcm.fragment.RestaurantInfoFragment;
import com.braravia.jjcm.fragment_base.HomeFragment;
import com.braravia.jjcm.model.Login;
import com.braravia.jjcm.model.Tutorial;
import com.braravia.jjcm.util.LocalCacheManager;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J15: a login-required action while signed out → the login dialog → SignInActivity → the sign-in service → a token from
 * the backend, and back where the user was with the profile loaded; cancel, skip, terms/privacy, and a refused token.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    /**
     * Login holds the session-expired flag statically, and the last part of the test sets it;
     * clearing it here keeps a later test in the same JVM from starting as expired.
     */
    @After
    public void forgetExpiry() {
        Login.setIsSessionExpired(false);
    }

    @Test
    public void signInFromALoginRequiredAction() throws Exception {
        AppHost.start();
        Application app = RuntimeEnvironment.getApplication();
        DataController data = (DataController) app;
        // A saved Tutorial record marks the tutorial as already seen, so the splash's next
        // activity can be used directly as the dashboard.
        Tutorial seen = new Tutorial();
        seen.setShowTutorial("tutorial");
        LocalCacheManager.saveTutorial(app, seen);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Waits up to 10 s for the splash to start its next activity; the dashboard is then built
        // from that very intent so any extras the splash put in carry over.
        AppHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        ActivityController<DashboardActivity> home = Robolectric.buildActivity(DashboardActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        DashboardActivity dashboard = home.get();
        Bundle args = new Bundle();
        args.putString("restaurant_id", "2");
        args.putString("previous_title", "previous_title");
        // Bundle keys mirror what the home tab expects; restaurant "2" is the page whose like
        // button is pressed below.
        dashboard.changeHomeFragment(args);
        AppHost.idle(200);
        RestaurantInfoFragment page = ((HomeFragment) dashboard.mainTabViewPagerAdapter.getItem(0)).restaurantInfoFragment;
        // The page loads asynchronously, so the test polls its loadSuccess flag for up to 20 s
        // before touching its views.
        assertTrue(AppHost.idleUntil(() -> page.loadSuccess, 20000));

        page.getView().findViewById(R.id.like_color).performClick(); // liking needs a login
        // The latest dialog is taken to be the login-required one; its title confirms it is the
        // "skip / login required" variant rather than the session-expired one.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(dashboard.getString(R.string.skip_log_required_title), text(ask, R.id.login_dialog_title));
        ask.findViewById(R.id.login_dialog_sign_in).performClick();
        // The dialog's sign-in button started SignInActivity from the dashboard; pausing home here
        // lets the later resume run the dashboard's resume path as on a real return.
        Intent signInIntent = shadowOf(dashboard).getNextStartedActivity();
        home.pause();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, signInIntent).setup().get();
        // Opened from a login-required action, the skip text reads as going back rather than
        // skipping.
        assertEquals(signIn.getString(R.string.skip_log_required_back), text(signIn, R.id.sign_in_skip_app_text));

        signIn.findViewById(R.id.txt_sign_up_terms).performClick();
        Intent terms = shadowOf(signIn).getNextStartedActivity();
        // Terms and privacy both open a web page activity carrying the URL and title as extras;
        // the URL comes from the app's resources.
        assertEquals("http://127.0.0.1:18089/terms", terms.getStringExtra("websiteURL"));
        assertEquals(signIn.getString(R.string.website_terms_title), terms.getStringExtra("websiteTitle"));
        signIn.findViewById(R.id.txt_sign_up_privacy).performClick();
        assertEquals("http://127.0.0.1:18089/privacy", shadowOf(signIn).getNextStartedActivity().getStringExtra("websiteURL"));

        signIn.findViewById(R.id.btn_sign_in).performClick();
        // The first sign-in click shows the service's alert dialog; pressing its negative button
        // cancels it, which the app reports as a failed social login toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(100);
        assertEquals("Social login has failed. Please try again later.", ShadowToast.getTextOfLatestToast());

        signIn.findViewById(R.id.btn_sign_in).performClick();
        AlertDialog service = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(service).getView()).getChildAt(0)).setText("first.visit@example.test");
        service.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing the sign-in activity is the sign that the app returned the user to where they
        // were.
        assertTrue("signed in, back to the caller", AppHost.idleUntil(signIn::isFinishing, 20000));
        String token = LocalCacheManager.getLoginData(app).getToken();
        // Reads the saved token and asks the backend's profile endpoint for the id, so the
        // assertion below compares against the backend's own record.
        String id = JsonParser.parseString(AppHost.api("GET", "profile?token=" + token)).getAsJsonObject().getAsJsonArray("profile").get(0).getAsJsonObject().get("id").getAsString();
        home.resume();
        // After resume, DataController.userId is polled for up to 20 s until it matches that
        // profile id.
        assertTrue("the profile loads", AppHost.idleUntil(() -> id.equals(data.userId), 20000));
        assertEquals("a first sign-in's profile has the e-mail signed in with", "first.visit@example.test", data.userEmail);

        // Reusing the login-required intent gives a fresh SignInActivity in the same mode, where
        // skip only finishes it.
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class, signInIntent).setup().get();
        again.findViewById(R.id.sign_in_skip_app_text).performClick();
        assertTrue("skip goes back", again.isFinishing());

        // a token the backend refuses: the session-expired notice, and the user is signed out
        Login refused = new Login();
        refused.setToken("refused-token");
        // Saving a login with a token the backend refuses makes the next login-required action hit
        // the expired-session path.
        LocalCacheManager.saveLoginData(app, refused);
        page.getView().findViewById(R.id.like_color).performClick();
        // Waits for a dialog other than the first login dialog that still has a login title view,
        // i.e. a new login dialog raised by the refusal.
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_title) != null, 10000));
        assertEquals(dashboard.getString(R.string.session_expired_title), text(ShadowDialog.getLatestDialog(), R.id.login_dialog_title));
        assertNull(LocalCacheManager.getLoginData(app));
        assertEquals("not logged in", data.loginStatus);
    }

    /**
     * Both text overloads assume the id exists and is a TextView; a missing view would throw on
     * the cast's result.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
