/*
 * Signs the user in through a Gigya screen-set dialog, or through a Gigya accounts login event. It
 * then trades the Gigya UID and photo URL for an app token with LoginGigyaRequest. On success it
 * stores the token and the login time in LocalCacheManager and records first-time or returning
 * analytics from the previous login time. Afterwards it either returns to the screen that asked
 * for login ("askLogin" extra) or opens the tutorial or the dashboard. The isLogin flag and
 * DataController fields (userEmail, userFrequency, numberOfDay, loginStatus) are the state shared
 * between these callbacks.
 */
package com.braravia.jjcm.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.model.Login;
import com.braravia.jjcm.model.LoginDate;
import com.braravia.jjcm.request.LoginGigyaRequest;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;
import com.gigya.socialize.android.GSPluginFragment;
import com.gigya.socialize.android.event.GSAccountsEventListener;
import com.gigya.socialize.android.event.GSPluginListener;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity{
    private TextView signUpTermsText, signUpPrivacyText, skipText;

    /**
     * Both objects are filled only on a successful token response and then saved to the local
     * cache.
     */
    private Login login = new Login();
    private LoginDate loginDate = new LoginDate();
    /**
     * Set by the screen-set path once it has started a token request, so the accounts listener
     * does not send a second one.
     */
    private boolean isLogin= false;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST = 431;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate and reused for the GTM screen and timing tracking.
        SCREEN_NAME = "signin";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_activity);
        GTMTracking(SCREEN_NAME);
        // onResume reads this when TRACK_TIME is set.
        startTime = System.currentTimeMillis();


        GSAPI.getInstance().setAccountsEventListener(new GSAccountsEventListener() {
            @Override
            public void onLogin(GSObject gsObject, Object parameters) {
                // handle the logged in user
                if(!isLogin){
                    try {
                        GSObject profile = gsObject.getObject("profile");
                        // photoURL is optional, and an empty string is sent when it is absent.
                        if (profile.containsKey("photoURL")) {

                            String photoURL = profile.getString("photoURL");

                            // The request starts before the email is read, so if "email" is
                            // missing the exception below is only logged and the request still
                            // proceeds.
                            gigyaSignUpRequest(gsObject.getString("UID"), photoURL);

                        }else{
                            gigyaSignUpRequest(gsObject.getString("UID"), "");
                        }

                        ((DataController)getApplicationContext()).userEmail = profile.getString("email");

                    } catch (GSKeyNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLogout(Object parameters) {
                // handle user logout
            }
        });

        initializeComponents();

    }

    private void initializeComponents(){

        signUpTermsText = (TextView) findViewById(R.id.txt_sign_up_terms);
        signUpPrivacyText = (TextView) findViewById(R.id.txt_sign_up_privacy);

        skipText = (TextView) findViewById(R.id.sign_in_skip_app_text);

        Button signInGoogle = (Button) findViewById(R.id.btn_sign_in);
        signInGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preLoginViaGigya();
            }
        });

        signUpTermsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signUpTC = new Intent(SignInActivity.this, WebViewActiviy.class);
                // The URL comes from formatting the terms template with the product site URL; the
                // privacy link below builds its URL the same way.
                signUpTC.putExtra("websiteURL", String.format(getString(R.string.website_terms_url), getString(R.string.product_site_url)));
                signUpTC.putExtra("websiteTitle", getString(R.string.website_terms_title));
                startActivity(signUpTC);
            }
        });

        signUpPrivacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signUpPT = new Intent(SignInActivity.this, WebViewActiviy.class);
                signUpPT.putExtra("websiteURL", String.format(getString(R.string.website_privacy_url), getString(R.string.product_site_url)));
                signUpPT.putExtra("websiteTitle", getString(R.string.website_privacy_title));
                startActivity(signUpPT);
            }
        });

        Intent launchIntent = getIntent();
        String back  = launchIntent.getStringExtra("askLogin");

        // A non-empty "askLogin" extra means another screen sent the user here to log in, so the
        // skip label offers to go back instead of skipping.
        if(launchIntent.getStringExtra("askLogin") != null && launchIntent.getStringExtra("askLogin").length() > 0){
            skipText.setText(Html.fromHtml("<u>" + getString(R.string.skip_log_required_back) + "</u>"));
        }else{
            String skipLogIn = getString(R.string.skip_log_in);
            skipText.setText(Html.fromHtml("<u>" + skipLogIn + "</u>"));
        }

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launchIntent = getIntent();
                String back = launchIntent.getStringExtra("askLogin");
                if (launchIntent.getStringExtra("askLogin") != null && launchIntent.getStringExtra("askLogin").length() > 0) {
                    // Returns to the screen that asked for login instead of opening the dashboard.
                    onBackPressed();
                    SignInActivity.this.overridePendingTransition(R.anim.enter, R.anim.exit);
                } else {
                    Intent intent = new Intent(SignInActivity.this, DashboardActivity.class);
                    startActivity(intent);
                    SignInActivity.this.overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                // Cleared on both paths once the user chooses to skip.
                Login.setIsSessionExpired(false);
            }
        });
    }

    /**
     * Also the entry point once all permissions are granted.
     */
    public void preLoginViaGigya(){
        loginSocialMediaViaGigya();
    }

    private void loginSocialMediaViaGigya(){
        GSObject parameters = new GSObject();
        // The screen-set name comes from a string resource.
        parameters.put("screenSet", getString(R.string.gigya_login_screenset));
        GSAPI.getInstance().showPluginDialog("accounts.screenSet", parameters, new GSPluginListener() {
            @Override
            public void onLoad(GSPluginFragment gsPluginFragment, GSObject gsObject) {

            }

            @Override
            public void onEvent(final GSPluginFragment gsPluginFragment, GSObject gsObject) {
                // the "response" field carries the screen-set result as JSON
                JSONObject json = null;
                // status starts empty, so if parsing fails the flow falls into the else branch.
                // There, a null json leaves eventJson null and nothing is sent.
                String status = "";
                try {
                    json = new JSONObject(gsObject.getString("response"));
                    status = json.getString("status");

                }catch (JSONException | GSKeyNotFoundException e) {
                    e.printStackTrace();
                }

                // Only the exact status "FAIL" aborts; any other or missing status goes on to look
                // for user data.
                if(status != null && !status.isEmpty() && status.equals("FAIL")){
                    Toast.makeText(SignInActivity.this, "Social login has failed. Please try again later.", Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    try {
                        // check if we have data in json
                        JSONObject eventJson = null;
                        try{
                            if(json != null) {
                                // "event" holds a nested JSON string. If it is missing, getString
                                // throws JSONException and the catch below reads "user" from the
                                // top-level response instead.
                                eventJson = new JSONObject(json.getString("event"));
                            }
                            if(eventJson != null && eventJson.getString("UID").length() > 0){
                                JSONObject userJson = new JSONObject(eventJson.getString("user"));


                                // photoURL is evaluated before the call, so if it is missing the
                                // request is never sent and the fallback in the catch runs.
                                gigyaSignUpRequest(eventJson.getString("UID"), userJson.getString("photoURL"));
                                ((DataController)getApplicationContext()).userEmail = userJson.getString("email");

                                isLogin = true;
                            }


                        }catch(JSONException e){
                            e.printStackTrace();
                            // Fallback shape: the user object sits at the top level and carries
                            // its own UID. If it is missing too, the outer catch only logs.
                            JSONObject userJson = new JSONObject(json.getString("user"));


                            // Unlike the event path, the email is stored before the request is
                            // sent.
                            if(userJson.getString("UID").length() > 0){
                                ((DataController)getApplicationContext()).userEmail = userJson.getString("email");
                                gigyaSignUpRequest(userJson.getString("UID"), userJson.getString("photoURL"));
                                isLogin = true;
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(GSPluginFragment gsPluginFragment, GSObject gsObject) {

            }
        },null);

    }

    private void gigyaSignUpRequest(String uid, String photoUrl){

        // Every outcome of the listener dismisses this dialog.
        showProgressDialogWithCustomizedMsg(getString(R.string.msg_loading_please_wait));

        LoginGigyaRequest loginGigyaRequest = new LoginGigyaRequest(SignInActivity.this, uid, photoUrl);

        loginGigyaRequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        // No cache key is passed, and the token reaches GigyaSignUpRequestListener.
        getSpiceManager().execute(loginGigyaRequest, null, -1, new GigyaSignUpRequestListener());

    }

    private class GigyaSignUpRequestListener implements RequestListener<String> {
        @Override
        public void onRequestFailure(SpiceException e) {
            // The alert text comes from AppUtil's mapping of the spice exception.
            createAlertDialog(AppUtil.getSpiceRequestExceptionMsg(SignInActivity.this, e));
            dismissProgressDialog();
        }

        @Override
        public void onRequestSuccess(String token) {

            LocalCacheManager.getInstance();

            // No stored date means no earlier sign-in on this device. It is recorded as "first
            // time", with numberOfDay set to "signin".
            LoginDate lastLoginDate = LocalCacheManager.getLoginDate(SignInActivity.this);

            if(lastLoginDate == null){
                ((DataController)getApplicationContext()).userFrequency = "first time";
                ((DataController)getApplicationContext()).numberOfDay = "signin";
            }else{
                ((DataController)getApplicationContext()).userFrequency = "returning";

                endTime = System.currentTimeMillis();

                LocalCacheManager.getInstance();
                // The previous sign-in time is read before loginDate is overwritten further down,
                // so the gap is measured against the last login.
                long lastSignInDateTime = LocalCacheManager.getLoginDate(SignInActivity.this).getDateTime();

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd mm yyyy, HH:mm:ss");
                String start = dateFormat.format(endTime);
                String end = dateFormat.format(lastSignInDateTime);

                // The gap is in milliseconds. For example, 90,061,000 ms gives 1 day, 1 hour, 1
                // minute and 1 second through the divisions below.
                long duration = (endTime - lastSignInDateTime);

                long diffSeconds = duration / 1000 % 60;
                long diffMinutes = duration / (60 * 1000) % 60;
                long diffHours = duration / (60 * 60 * 1000) % 24;
                // Whole days, truncated; only this value is kept in numberOfDay, the other parts
                // are just logged.
                long diffDays = duration / (24 * 60 * 60 * 1000);

                ((DataController)getApplicationContext()).numberOfDay = "" + diffDays;

                Log.i("####log", diffDays + " " + diffHours + " " + diffMinutes + " " + diffSeconds + "----- " + ((DataController)getApplicationContext()).numberOfDay + " " + ((DataController)getApplicationContext()).userFrequency);

            }

            // The current time is saved as this login's date and becomes the "last login" for the
            // next sign-in.
            login.setToken(token);
            loginDate.setDateTime(System.currentTimeMillis());
            Intent launchIntent = getIntent();
            String back  = launchIntent.getStringExtra("askLogin");

            // The same "askLogin" test as the skip link decides whether to return to the caller or
            // to move on into the app.
            if(launchIntent.getStringExtra("askLogin") != null && launchIntent.getStringExtra("askLogin").length() > 0){

                ((DataController)getApplicationContext()).onBackPressedEvent = 1;

                LocalCacheManager.saveLoginData(SignInActivity.this, login);
                LocalCacheManager.saveLoginDate(SignInActivity.this, loginDate);

                GTMEventTracking("signin", "successful", "platform");
                // The second event sends the frequency and the day count as its action and label.
                GTMEventTracking("signin", ((DataController)getApplicationContext()).userFrequency, ((DataController)getApplicationContext()).numberOfDay);

                ((DataController)getApplicationContext()).loginStatus = "logged in";

                dismissProgressDialog();

                // Returns to the screen that asked for login, with onBackPressedEvent already set
                // to 1.
                onBackPressed();

            }else{

                GTMEventTracking("signin", "successful", "platform");
                GTMEventTracking("signin", ((DataController)getApplicationContext()).userFrequency, ((DataController)getApplicationContext()).numberOfDay);

                LocalCacheManager.saveLoginData(SignInActivity.this, login);
                LocalCacheManager.saveLoginDate(SignInActivity.this, loginDate);

                ((DataController)getApplicationContext()).loginStatus = "logged in";

                LocalCacheManager.getInstance();
                // With no tutorial record the tutorial opens first. CLEAR_TOP with NEW_TASK and
                // finish() keep the sign-in screen from staying in the back stack.
                if(LocalCacheManager.getTutorial(SignInActivity.this) == null){
                    Intent intent = new Intent(SignInActivity.this, TutorialActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    dismissProgressDialog();
                    startActivity(intent);
                    finish();
                }else{

                    Intent intent = new Intent(SignInActivity.this, DashboardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    dismissProgressDialog();
                    // Pending spice requests are cancelled only on the dashboard path.
                    getSpiceManager().cancelAllRequests();
                    startActivity(intent);
                    finish();

                }

            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks the results in step with the permission names. The first denial shows a toast
        // naming that permission and reopens the screen set. An empty array skips the loop and
        // counts as all granted.
        if (requestCode == PERMISSION_REQUEST) {
            int counter = 0;
            for (String item : permissions) {
                if (grantResults[counter] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "If you wish to login with your Google account, please allow " + item + " permission", Toast.LENGTH_SHORT).show();
                    loginSocialMediaViaGigya();
                    return;
                }
                counter++;
            }
            // Permission granted, restart the request flow.
            preLoginViaGigya();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same enter and exit animations as the skip link.
        this.overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reports the time from onCreate to the first resume once, then clears the flag so later
        // resumes are not timed.
        if(TRACK_TIME) {
            endTime = System.currentTimeMillis();
            GTMTimingTracking(SCREEN_NAME, endTime - startTime);
            TRACK_TIME = false;
        }
    }

}
