/*
 * Shared base for the app's screens: it wires each activity to the application-wide request
 * manager, analytics tracker and audience-data client, and offers dialogs, navigation, request
 * launching and tracking helpers to subclasses. On resume it may refresh the user profile and
 * always builds a new interstitial ad, which is shown as soon as it loads if a stored preference
 * flag allows. Network calls run through the spice manager with listeners that treat a
 * "token_not_provided" message as an expired session and fall back to a login dialog. Tracking
 * helpers push screen, timing, ecommerce and event maps into the Tag Manager data layer, reading
 * user and location fields shared on the DataController application object. Before any of this,
 * the base context is wrapped with the language chosen by LanguageUtil.
 */
package com.braravia.jjcm.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.model.FavouriteRestaurant;
import com.braravia.jjcm.model.Login;
import com.braravia.jjcm.model.RequestMessage;
import com.braravia.jjcm.model.Users;
import com.braravia.jjcm.model.UsersProfile;
import com.braravia.jjcm.request.FoodImageUploadRequest;
import com.braravia.jjcm.request.MenuImageUploadRequest;
import com.braravia.jjcm.request.ProfileGetRequest;
import com.braravia.jjcm.request.RestaurantAddFavouriteRequest;
import com.braravia.jjcm.request.RestaurantDeleteFavouriteRequest;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LanguageUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.MyContextWrapper;
import com.braravia.jjcm.util.Singleton;
import com.braravia.jjcm.widget.ShowLoginDialog;
import com.comscore.Analytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.lotame.android.CrowdControl;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses inherit the lifecycle wiring below; several fields are public or protected so
 * subclasses read and set them directly.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Upper bound, in milliseconds, handed to getAudienceJSON, so getAudienceInfo blocks for at
     * most 5000 ms.
     */
    private static final int TIMEOUT_MILLIS = 5000;
    /**
     * Passed unchanged to both CrowdControl clients created in onCreate.
     */
    private static final int CLIENT_ID = 7268;

    /**
     * Obtained from the application in onCreate and started lazily in onCreate, onStart and
     * getSpiceManager; nothing in this class stops it.
     */
    private SpiceManager spiceManager;
    /**
     * Holds only the most recently shown progress dialog; each show call replaces the reference
     * without dismissing an earlier one.
     */
    protected ProgressDialog progressDialog;
    public Tracker tracker;
    /**
     * Only ccHttp is used afterwards (session start, add, audience JSON); ccHttps is created
     * alongside it.
     */
    private CrowdControl ccHttp, ccHttps;
    private int currentType = 0;
    /**
     * Recreated on every onResume by initInterstitial, so listeners from an older instance stop
     * mattering once replaced.
     */
    protected PublisherInterstitialAd mPublisherInterstitialAd;
    protected PublisherAdRequest mAdRequest;
    protected String SCREEN_NAME;
    /**
     * First profile of the latest successful profile response; read only inside that listener.
     */
    private UsersProfile item;

    //GA
    public Boolean TRACK_TIME = true;
    public long startTime;
    public long endTime;
    /**
     * When non-null, pushed as an openScreen event after a profile refresh succeeds, except when
     * the running activity is DashboardActivity.
     */
    public String gtmScreenName;

    public int restaurantPosition = 0;
    private boolean flag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the application class to be DataController, otherwise it throws
        // ClassCastException; the start is guarded because the manager comes from the application
        // and may already be running.
        spiceManager = ((DataController) getApplication()).getSpiceManager(this);
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }

        // This tracker is what TrackerEventNew sends Google Analytics events through.
        tracker = ((DataController) getApplication()).getTracker(
                DataController.TrackerName.APP_TRACKER);

        // Both clients share the same client id; the second differs only by the HTTPS protocol
        // argument.
        ccHttp = new CrowdControl(this, CLIENT_ID);
        ccHttps = new CrowdControl(this, CLIENT_ID, CrowdControl.Protocol.HTTPS);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with notifyExitForeground in onPause so foreground time is counted per visible
        // activity.
        Analytics.notifyEnterForeground();

        // The profile refresh runs only when the shared onBackPressedEvent flag equals 1; it is
        // reset to 0 afterwards so the refresh happens once per time the flag is set, not on every
        // resume.
        if (((DataController) getApplicationContext()).onBackPressedEvent == 1) {
            if (LocalCacheManager.getInstance().getLoginData(this) != null) {
                ((DataController) getApplicationContext()).loginStatus = "logged in";
                // Login status is recomputed from the cached login before the request, so it is
                // correct even if the request fails; the cached token authorises the profile
                // fetch.
                profileOnResumeRequest(LocalCacheManager.getInstance().getLoginData(this).getToken());
            } else {
                ((DataController) getApplicationContext()).loginStatus = "not logged in";
            }

            ((DataController) getApplicationContext()).onBackPressedEvent = 0;
        }

        // Runs on every resume, so each return to a screen requests a fresh ad that may appear
        // immediately through onAdLoaded.
        this.initInterstitial();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.notifyExitForeground();
    }

    protected void initInterstitial() {
        mPublisherInterstitialAd = new PublisherInterstitialAd(BaseActivity.this);
        mPublisherInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        // Closing an ad immediately requests the next one, and each load triggers a show attempt,
        // so display is governed only by the preference flag.
        mPublisherInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestNewInterstitial();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("Interstitial Info", "Ads loaded");
                showInterstitial();
            }
        });
        requestNewInterstitial();
    }

    protected void showInterstitial() {
        // The flag defaults to true; after an ad is shown, ad_step is reset to 0 and the flag
        // cleared, so no further ad appears until the flag is set back to true.
        if (Prefs.getBoolean("ad_show_flag", true)) {
            Log.i("Interstitial Info", "Showing ads");
            // If the ad is not loaded yet nothing happens and the flag stays set, so the later
            // onAdLoaded callback shows it instead.
            if (mPublisherInterstitialAd.isLoaded()) {
                mPublisherInterstitialAd.show();
                Prefs.putInt("ad_step", 0);
                Prefs.putBoolean("ad_show_flag", false);
            }
        } else {
            Log.i("Interstitial Info", "Not showing ads");
        }
    }

    protected void requestNewInterstitial() {
        // Each call builds a new request with two registered test devices and starts a fresh load
        // on the current interstitial.
        mAdRequest = new PublisherAdRequest.Builder()
                .addTestDevice("7CD75504EB64D12FBB79A811AAF6A7D4")
                .addTestDevice("2DFDF006D342A412609CFC12C2DD2BB0")
                .build();
        mPublisherInterstitialAd.loadAd(mAdRequest);
    }

    public void createAlertDialog(String msg) {
        // Showing a dialog from a finishing or destroyed activity can throw because its window is
        // gone, so the alert is dropped in that case.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        AlertDialog.Builder builder;
        // On API 21 and up the Material light alert theme is applied; older versions use the
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        // The dialog cannot be dismissed by back or outside taps; the empty OK handler relies on
        // the button closing the dialog by default.
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void createPromoAlertDialog(String msg) {

        // The server text is never shown; it is only matched by substring, e.g. a message
        // containing "PROMOTION_FULL_REDEEM" shows msg_full_redeem, while any unmatched text,
        // including success, logs the download-code event and shows msg_other_redeem. msg must be
        // non-null because contains is called on it.
        if (msg.contains("PROMOTION_FULL_REDEEM")) {
            msg = getString(R.string.msg_full_redeem);
        } else if (msg.contains("PROMOTION_FAIL_REDEEM")) {
            msg = getString(R.string.msg_fail_redeem);
        } else {
            TrackerEvent("Restaurant Page", "Clicked Download Code");
            msg = getString(R.string.msg_other_redeem);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the ordinary login-required dialog with reservation wording, using the same false flag
     * as the non-expired branch of createTokenNothingDialog.
     */
    public void createReservationDialog(Context context) {

        ShowLoginDialog dl = new ShowLoginDialog(this, getString(R.string.skip_log_required_title),
                getString(R.string.skip_log_reservation_required_content), false);
        dl.show();

    }

    /**
     * Chooses between a session-expired dialog that also logs the user out and a plain
     * login-required dialog.
     */
    public void createTokenNothingDialog(Context context) {
        ShowLoginDialog dl;

        // The expired branch needs both a cached login and Login.isSessionExpired(); it clears the
        // cached session, the shared user fields and the singleton data before showing the dialog
        // with its flag set to true.
        if ((LocalCacheManager.getInstance().getLoginData(context) != null) &&
                (Login.isSessionExpired())) {
            Log.d("BaseActivity", "Login.isSessionExpired = " + Login.isSessionExpired());
            dl = new ShowLoginDialog(this, getString(R.string.session_expired_title),
                    getString(R.string.session_expired_content), true);

            //logout user session
            LocalCacheManager.getInstance().clearCacheAndSession(context);
            ((DataController) context.getApplicationContext()).userId = null;
            ((DataController) context.getApplicationContext()).userFrequency = null;
            ((DataController) context.getApplicationContext()).loginStatus = "not logged in";
            Singleton.getInstance().clearSingletionData();


        } else {
            // Reached when no login is cached or the session is not marked expired; nothing is
            // cleared here.
            dl = new ShowLoginDialog(this, getString(R.string.skip_log_required_title),
                    getString(R.string.skip_log_required_content), false);
        }
        dl.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the manager before returning if needed, so every request method in this class, all of
     * which go through here, can execute straight away.
     */
    public SpiceManager getSpiceManager() {
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }
        return spiceManager;
    }

    /**
     * The replaced manager is not stopped here; the new one is started lazily by the next
     * getSpiceManager call.
     */
    public void setSpiceManager(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Opens an audience-data session on the HTTP client each time the activity becomes
        // visible.
        ccHttp.startSession();

        // Repeats the lazy start so the manager is running whenever the activity is visible.
        if (!spiceManager.isStarted()) {
            spiceManager.start(this);
        }

    }

    //*******************************************
    //profile On Resume Request
    //*******************************************
    private void profileOnResumeRequest(String token) {
        // Runs through getSpiceManager with no cache key, and the shared retry policy from
        // AppUtil.
        ProfileGetRequest request = new ProfileGetRequest(this, token);
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        getSpiceManager().execute(request, null, -1L, new profileOnResumeRequestListener());
    }

    private class profileOnResumeRequestListener implements RequestListener<Users> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {


            // A failed refresh changes nothing; the login status set in onResume stays as it was.
            if (isFinishing()) {
                return;
            }
        }

        @Override
        public void onRequestSuccess(Users users) {

            if (isFinishing()) {
                return;
            }

            // Assumes the response holds at least one profile; an empty profile list would throw
            // IndexOutOfBoundsException here.
            item = users.getProfiles().get(0);
            ((DataController) getApplicationContext()).userName = item.getName();
            ((DataController) getApplicationContext()).userEmail = item.getEmail();


            ((DataController) getApplicationContext()).userId = "" + item.getId();

            // Compares class names so the dashboard never sends this openScreen push; other
            // screens send it only when gtmScreenName is set.
            if (!BaseActivity.this.getClass().getName().equals(DashboardActivity.class.getName())) {
                if (gtmScreenName != null) {
                    GTMTracking(gtmScreenName);
                }
            }

            ((DataController) getApplicationContext()).screenName = null;
        }

    }

    /**
     * Indeterminate spinner with a custom message; back cancels it but taps outside do not.
     */
    public void showProgressDialogWithCustomizedMsg(String msg) {
        progressDialog = ProgressDialog.show(this, "", msg, true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void showProgressDialog() {
        // Same behaviour as the custom-message version, using the standard loading text.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.msg_loading_please_wait), true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Only the dialog held in progressDialog is closed, and only if it is still showing, so
     * calling this with nothing shown is harmless.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public String removeHtmlTag(String text) {

        Spanned result;
        // Converting through Spanned drops the markup and decodes entities, e.g. "<b>Hi</b> &amp;
        // bye" becomes "Hi & bye".
        result = Html.fromHtml(text);

        return result.toString();

    }

    @Override
    public void onBackPressed() {
        // The slide animation is applied after the default back handling, then an interstitial is
        // shown if one is loaded and the flag allows.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        showInterstitial();
    }

    public void startDashboardActivity() {
        Intent intent = new Intent(this, DashboardActivity.class);
        // CLEAR_TOP reuses an existing dashboard in the task and removes the activities above it;
        // finishing this one keeps it off the back stack too.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void startMainLoginActivity() {
        // Opens DashboardActivity exactly as startDashboardActivity does.
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    //***********************************//
    //restaurant add to favourite request//
    //**********************************//
    public void restaurantAddFavouriteRequest(int id) {
        // Failures are handled by RestaurantAddFavouriteRequestListener, which only reacts to an
        // expired token.
        RestaurantAddFavouriteRequest request = new RestaurantAddFavouriteRequest(this, id);
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        getSpiceManager().execute(request, null, -1L, new RestaurantAddFavouriteRequestListener());
    }

    //***********************************//
    //restaurant delete favourite request//
    //**********************************//
    public void restaurantDeleteFavouriteRequest(int id) {
        // Same flow as adding a favourite, with a listener typed for a single FavouriteRestaurant
        // result.
        RestaurantDeleteFavouriteRequest request = new RestaurantDeleteFavouriteRequest(this, id);
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        getSpiceManager().execute(request, null, -1L, new RestaurantDeleteFavouriteRequestListener());
    }

    //***********************************//
    //restaurant add to favourite listener//
    //**********************************//
    public class RestaurantAddFavouriteRequestListener implements RequestListener<FavouriteRestaurant[]> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {


            if (isFinishing()) {
                return;
            }

            // Only a refused token is handled as an expired session: the session is marked expired
            // and then the login dialog is chosen.
            if (AppUtil.getSpiceRequestExceptionMsg(BaseActivity.this, spiceException).equals("token_not_provided")) {
                LocalCacheManager.getInstance().setSessionExpired(BaseActivity.this);
                createTokenNothingDialog(BaseActivity.this);
            }
        }

        @Override
        public void onRequestSuccess(FavouriteRestaurant[] restaurants) {


            if (isFinishing()) {
            }
        }
    }

    //********************************************//
    //restaurant delete from favourite listener   //
    //*******************************************//
    private class RestaurantDeleteFavouriteRequestListener implements RequestListener<FavouriteRestaurant> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {


            if (isFinishing()) {
                return;
            }

            // As with adding a favourite, only a refused token is handled as an expired session
            // before the dialog is shown.
            if (AppUtil.getSpiceRequestExceptionMsg(BaseActivity.this, spiceException).equals("token_not_provided")) {
                LocalCacheManager.getInstance().setSessionExpired(BaseActivity.this);
                createTokenNothingDialog(BaseActivity.this);
            }
        }

        @Override
        public void onRequestSuccess(FavouriteRestaurant restaurant) {

            if (isFinishing()) {
            }
        }
    }

    /**
     * Expects the "Bearer <token>" form and keeps the part after the first space, e.g. "Bearer
     * abc.def" stores "abc.def"; null or empty input leaves the cached login untouched, and a
     * value without a space throws ArrayIndexOutOfBoundsException.
     */
    public void refreshToken(String jwt) {
        String[] tokenType;
        if (jwt != null && jwt.length() > 0) {
            // parses out "Bearer" and token
            tokenType = jwt.split(" ");
            // stores to JWT Token Class
            Login token = new Login();
            token.setToken(tokenType[1]);
            LocalCacheManager.getInstance().saveLoginData(this, token);
        }
    }


    public void TrackerEvent(String category, String action) {
    }

    /**
     * Sends the Google Analytics event first, then passes the same category and action to the
     * audience client; an IOException there is printed and otherwise ignored.
     */
    public void TrackerEventNew(String category, String action) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
        try {
            collectAndSendSomethingInteresting(category, action);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //------------- Google Tag Manager --------------------------

    //open screen
    public void GTMTracking(String screenName) {
        // Every field except screenName is read from the DataController at call time, so the push
        // reflects whatever values other code last stored there, nulls included.
        TagManager tagManager = TagManager.getInstance(this);
        DataLayer dataLayer = tagManager.getDataLayer();
        dataLayer.pushEvent("openScreen",
                DataLayer.mapOf("userId", ((DataController) getApplicationContext()).userId, "loginStatus", ((DataController) getApplicationContext()).loginStatus
                        , "userFrequency", ((DataController) getApplicationContext()).userFrequency
                        , "section", ((DataController) getApplicationContext()).section
                        , "language", ((DataController) getApplicationContext()).language
                        , "locationCountry", ((DataController) getApplicationContext()).locationCountry
                        , "locationCity", ((DataController) getApplicationContext()).locationCity
                        , "locationArea", ((DataController) getApplicationContext()).locationArea
                        , "cuisineType", ((DataController) getApplicationContext()).cuisineType
                        , "screenName", screenName));
    }

    //open screen with an empty section
    public void GTMEmptySectionTracking(String screenName) {
        TagManager tagManager = TagManager.getInstance(this);
        DataLayer dataLayer = tagManager.getDataLayer();
        // Identical to GTMTracking except that section is the literal string "null" instead of the
        // shared value.
        dataLayer.pushEvent("openScreen",
                DataLayer.mapOf("userId", ((DataController) getApplicationContext()).userId, "loginStatus", ((DataController) getApplicationContext()).loginStatus
                        , "userFrequency", ((DataController) getApplicationContext()).userFrequency
                        , "section", "null"
                        , "language", ((DataController) getApplicationContext()).language
                        , "locationCountry", ((DataController) getApplicationContext()).locationCountry
                        , "locationCity", ((DataController) getApplicationContext()).locationCity
                        , "locationArea", ((DataController) getApplicationContext()).locationArea
                        , "cuisineType", ((DataController) getApplicationContext()).cuisineType
                        , "screenName", screenName));
    }


    //open timing
    public void GTMTimingTracking(String screenName, long duration) {
        TagManager tagManager = TagManager.getInstance(this);
        DataLayer dataLayer = tagManager.getDataLayer();
        // Reports a Screen Load timing keyed by screen name; duration is passed through in
        // whatever unit the caller measured.
        dataLayer.pushEvent("trackTiming",
                DataLayer.mapOf("screenName", screenName
                        , "timingDetails.category", "Screen Load"
                        , "timingDetails.var", screenName
                        , "timingDetails.value", duration));
    }

    //product measuring
    public void GTMProductMeasuring(String jjcmName, String cuisine, int JJCMId, String cuisineId) {
        TagManager tagManager = TagManager.getInstance(this);
        DataLayer dataLayer = tagManager.getDataLayer();

        // Product-click event with a fixed section "nearby", screen "home-nearby", currency MYR
        // and price "0"; cuisineId serves as both the list name and the product category.
        dataLayer.pushEvent("trackEventEcommerce", DataLayer.mapOf(
                "userId", ((DataController) getApplicationContext()).userId
                , "loginStatus", ((DataController) getApplicationContext()).loginStatus
                , "userFrequency", ((DataController) getApplicationContext()).userFrequency
                , "section", "nearby"
                , "language", ((DataController) getApplicationContext()).language
                , "locationCountry", ((DataController) getApplicationContext()).locationCountry
                , "locationCity", ((DataController) getApplicationContext()).locationCity
                , "locationArea", ((DataController) getApplicationContext()).locationArea
                , "cuisineType", "null"
                , "screenName", "home-nearby"
                , "eventDetails.category", "Ecommerce"
                , "eventDetails.action", "Product Click"
                , "eventDetails.label", "null"
                , "eventDetails.value", 0
                , "ecommerce", DataLayer.mapOf(
                        "currencyCode", "MYR",
                        "click", DataLayer.mapOf(
                                "actionField", DataLayer.mapOf("list", cuisineId),
                                "products", DataLayer.listOf(DataLayer.mapOf(
                                        "name", jjcmName,
                                        "id", JJCMId,
                                        "price", "0",
                                        "brand", "Nearby",
                                        "category", cuisineId,
                                        "variant", cuisine
                                ))
                        )
                )
        ));

        // The data layer keeps pushed keys, so the ecommerce object and event details are reset
        // afterwards to stop them being merged into later pushes.
        dataLayer.push(DataLayer.mapOf("ecommerce", null));
        dataLayer.push(DataLayer.mapOf("eventDetails.category", "null", "eventDetails.action", "null"
                , "eventDetails.label", "null", "eventDetails.value", 0, "eventDetails.nonInteraction", false));
    }

    //product impression
    public void GTMProductImpression(long duration, String jjcmName, String cuisine, int JJCMId, String cuisineId, int position) {
        TagManager tagManager = TagManager.getInstance(this);
        DataLayer dataLayer = tagManager.getDataLayer();
        // Three pushes go out in order, all for "home-nearby": an openScreen, a Screen Load timing
        // with the given duration, and a non-interaction impression event carrying the product at
        // the given position.
        String currentScreenName = "home-nearby";

        dataLayer.pushEvent("openScreen", DataLayer.mapOf(
                "userId", ((DataController) getApplicationContext()).userId, "loginStatus", ((DataController) getApplicationContext()).loginStatus
                , "userFrequency", ((DataController) getApplicationContext()).userFrequency
                , "section", "nearby"
                , "language", ((DataController) getApplicationContext()).language
                , "locationCountry", ((DataController) getApplicationContext()).locationCountry
                , "locationCity", ((DataController) getApplicationContext()).locationCity
                , "locationArea", ((DataController) getApplicationContext()).locationArea
                , "screenName", currentScreenName
        ));

        dataLayer.pushEvent("trackTiming", DataLayer.mapOf(
                "timingDetails.category", "Screen Load"
                , "timingDetails.var", currentScreenName
                , "timingDetails.value", duration));

        dataLayer.pushEvent("trackEventEcommerce", DataLayer.mapOf(
                "screenName", currentScreenName
                , "eventDetails.category", "Ecommerce"
                , "eventDetails.action", "Product Impressions"
                , "eventDetails.label", "null"
                , "eventDetails.value", 0
                , "eventDetails.nonInteraction", true
                , "ecommerce", DataLayer.mapOf(
                        "currencyCode", "MYR",
                        "impressions", DataLayer.listOf(DataLayer.mapOf(
                                "name", jjcmName,
                                "id", JJCMId,
                                "price", "0",
                                "brand", "Nearby",
                                "category", cuisineId,
                                "variant", cuisine,
                                "list", cuisineId,
                                "position", position
                        ))
                )
        ));

        // Same reset as after the product click, restoring nonInteraction to false after the true
        // used above.
        dataLayer.push(DataLayer.mapOf("ecommerce", null));
        dataLayer.push(DataLayer.mapOf("eventDetails.category", "null", "eventDetails.action", "null"
                , "eventDetails.label", "null", "eventDetails.value", 0, "eventDetails.nonInteraction", false));
    }

    //event tracking multiple parameters
    public void GTMEventTracking(String category, String action, String label) {
        TagManager tagManager = TagManager.getInstance(this);
        DataLayer dataLayer = tagManager.getDataLayer();

        // Pushes the event, then resets the three eventDetails keys to "null" so they do not carry
        // over into later events.
        dataLayer.pushEvent("trackEvent",
                DataLayer.mapOf("eventDetails.category", category
                        , "eventDetails.action", action
                        , "eventDetails.label", label));

        dataLayer.push(DataLayer.mapOf("eventDetails.category", "null", "eventDetails.action", "null"
                , "eventDetails.label", "null"));
    }

    //video tracking
    public void GTMVideoEventTracking(String videoLoadTime, String category, String action, String label) {
        TagManager tagManager = TagManager.getInstance(this);
        DataLayer dataLayer = tagManager.getDataLayer();

        // Adds video_load_time to the event; only the three eventDetails keys are reset
        // afterwards.
        dataLayer.pushEvent("trackEvent",
                DataLayer.mapOf("video_load_time", videoLoadTime, "eventDetails.category", category
                        , "eventDetails.action", action
                        , "eventDetails.label", label));

        dataLayer.push(DataLayer.mapOf("eventDetails.category", "null", "eventDetails.action", "null"
                , "eventDetails.label", "null"));
    }

    //----------------------------------------------------------------


    //---------------- Pagination Tracking ----------------------

    public void GTMDepthCustom() {
        TagManager tagManager = TagManager.getInstance(this);
        DataLayer dataLayer = tagManager.getDataLayer();

        // Reports the shared pagination value, a string, as the screen depth.
        dataLayer.pushEvent("trackEvent",
                DataLayer.mapOf("screenDepth", ((DataController) getApplicationContext()).pagination));

    }

    public void clearSreenDepth() {
        ((DataController) getApplicationContext()).pagination = "0";
        GTMDepthCustom();
    }

    //---------------------------------------------------------

    /**
     * Retrieve information about the current audience and return it in a
     * JSON format. This method blocks for at most {@code TIMEOUT_MILLIS}
     * milliseconds.
     *
     * @return the audience information in JSON format
     * @throws IOException if an I/O error occurs as the communication with the
     *                     server may take place on the calling thread
     */
    public String getAudienceInfo() throws IOException {
        return ccHttp.getAudienceJSON(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
    }

    /**
     * Records category and action as one key/value pair on the HTTP audience client;
     * TrackerEventNew is the only caller in this class.
     */
    public void collectAndSendSomethingInteresting(String cuisine, String restaurant) throws IOException {

        // Collect some information
        ccHttp.add(cuisine, restaurant);

        ccHttp.isInitialized();
    }

    public void uploadImageRequest(List<String> imagePath, int id) {
        // Uploads the food images at the given paths for the given id; on success the listener
        // closes this activity with RESULT_OK.
        FoodImageUploadRequest request = new FoodImageUploadRequest(this, imagePath, id);
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        getSpiceManager().execute(request, null, -1L, new UploadImageRequestListener());
    }

    public void uploadMenuImageRequest(List<String> imagePath, int id) {
        // Same flow as uploadImageRequest but for menu images.
        MenuImageUploadRequest request = new MenuImageUploadRequest(this, imagePath, id);
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        getSpiceManager().execute(request, null, -1L, new UploadMenuImageRequestListener());
    }

    public class UploadImageRequestListener implements RequestListener<RequestMessage> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The spinner is dismissed first so a following dialog is not left under it.
            dismissProgressDialog();
            String msg = AppUtil.getSpiceRequestExceptionMsg(BaseActivity.this, spiceException);
            // Any message other than "token_not_provided" is shown as is in an alert, and nothing
            // else happens.
            if (!msg.equals("token_not_provided")) {
                createAlertDialog(msg);
                return;
            }
            // A refused token marks the session expired before the check. The dialog is skipped
            // whenever a stored login still holds a token.
            LocalCacheManager.getInstance().setSessionExpired(getBaseContext());

            // a stored login with a token needs no dialog
            if (LocalCacheManager.getInstance().getLoginData(getBaseContext()) != null) {
                // The dialog is skipped only when both the login data and its token are present;
                // otherwise createTokenNothingDialog decides which dialog to show.
                if (LocalCacheManager.getInstance().getLoginData(getBaseContext()).getToken() != null) {
                    return;
                }
            }
            createTokenNothingDialog(getBaseContext());
        }

        @Override
        public void onRequestSuccess(RequestMessage message) {

            // The result is set before finish so the calling activity receives RESULT_OK; the
            // dialog is dismissed before finishing the window that owns it.
            setResult(RESULT_OK);
            dismissProgressDialog();
            finish();
        }
    }

    public class UploadMenuImageRequestListener implements RequestListener<RequestMessage> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            dismissProgressDialog();
            String msg = AppUtil.getSpiceRequestExceptionMsg(BaseActivity.this, spiceException);
            if (!msg.equals("token_not_provided")) {
                createAlertDialog(msg);
                return;
            }
            // Same session handling as for food images: a refused token marks the session expired
            // before the stored-login check.
            LocalCacheManager.getInstance().setSessionExpired(getBaseContext());

            // a stored login with a token needs no dialog
            if (LocalCacheManager.getInstance().getLoginData(getBaseContext()) != null) {
                if (LocalCacheManager.getInstance().getLoginData(getBaseContext()).getToken() != null) {
                    return;
                }
            }
            createTokenNothingDialog(getBaseContext());
        }

        @Override
        public void onRequestSuccess(RequestMessage message) {

            // Same completion as the food upload: RESULT_OK, dismiss, then finish.
            setResult(RESULT_OK);
            dismissProgressDialog();
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Log.d("======", "attachBaseContext");
        // The context is wrapped with the language LanguageUtil picks before the framework
        // attaches it, so resources resolve in that language from onCreate onward.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, LanguageUtil.getLanguageType(newBase)));
    }

}
