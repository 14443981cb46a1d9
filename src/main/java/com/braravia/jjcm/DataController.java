package com.braravia.jjcm;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.braravia.jjcm.adapter.AdvancedSearchResultAdapter;
import com.braravia.jjcm.adapter.CommentListAdapter;
import com.braravia.jjcm.adapter.FavRestaurantAdapter;
import com.braravia.jjcm.adapter.FeaturedAdapter;
import com.braravia.jjcm.model.AdvancedSearchCriteria;
import com.braravia.jjcm.model.ArticleListItem;
import com.braravia.jjcm.model.Choices;
import com.braravia.jjcm.model.Comment;
import com.braravia.jjcm.model.FavouriteRestaurant;
import com.braravia.jjcm.notification.NotificationOpenedHandler;
import com.braravia.jjcm.request.RestaurantLoadFavouriteRequest;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.ContainerHolderSingleton;
import com.braravia.jjcm.util.LanguageUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.Singleton;
import com.braravia.jjcm.util.VersionUtil;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.gigya.socialize.android.GSAPI;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.octo.android.robospice.JacksonSpringAndroidSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.onesignal.OneSignal;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.pixplicity.easyprefs.library.Prefs;

import io.fabric.sdk.android.Fabric;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DataController extends Application {


    public static final String CONTAINER_ID = "GTM-XXXXXX";
    public static DataController instance;
    public ArticleListItem articleItem;
    public CommentListAdapter currentCommentAdapter;
    public FavRestaurantAdapter favRestaurantAdapter;
    public FeaturedAdapter featuredAdapter;
    public String currentPosition = null;
    /**
     * Compared against the language id stored in the cached settings.
     */
    public final int ENGLISH = 1;
    public final int MALAY = 2;
    public String pagination;
    public String afterSignUp = null;
    public String totalRestaurant;
    public String numberOfDay;
    public String uberLive;
    public String expiredToken = null;
    public int fromWhere;
    public List<Comment> commentList;
    public int commentPosition;
    public int selectedPosition;
    public List<Comment> currentCommentList;
    public String urlScheme;
    //Advanced Search Storage
    public AdvancedSearchCriteria searchCriteria;
    public List<Choices> cuisineArrayList;
    public List<Choices> occasionArrayList;
    public List<Choices> locationArrayList;
    public List<Integer> position = new ArrayList<>();
    public double lastLat;
    public double lastLng;
    public AdvancedSearchResultAdapter advancedSearchResultAdapter;
    public String screenName;
    public String userName = null;
    public String userEmail = "";
    public String userId = null;
    public String userFrequency = null;
    public String loginStatus = null;
    public String language = null;
    public String locationCountry = null;
    public String locationCity = null;
    public String locationArea = null;
    public String section = null;
    public String cuisineType = null;
    public int onBackPressedEvent = 0;
    public Boolean needRefreshFav = false, needRefreshProf = false;
    public int favouriteCount = 0, homeRestaurantCount = 0;
    private SpiceManager spiceManager;

    private CompositeDisposable composite = new CompositeDisposable();
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    private static Context mContext;

    /**
     * Getting the Context
     * @return mContext
     */
    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the language change so that static callers of getContext already see
        // this application.
        mContext = this;
        LocalCacheManager.getInstance();
        // English is used only when saved settings exist and their language id equals ENGLISH;
        // missing settings or any other id fall back to Malay.
        if(LocalCacheManager.getSettings(this) != null && LocalCacheManager.getSettings(this).getLanguage() != null && LocalCacheManager.getSettings(this).getLanguage().getLanguageId() == ENGLISH)
            LanguageUtil.changeLanguageType(mContext, new Locale("en"));
        else
            LanguageUtil.changeLanguageType(mContext, new Locale("ms"));
        instance = this;
        //Add fabric to manage crashes
        Fabric.with(this, new Crashlytics());
        //Gigya SDK init
        GSAPI.getInstance().initialize(this, getString(R.string.gs_api_key));

        // OneSignal Initialization
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .unsubscribeWhenNotificationsAreDisabled(true).init();

        // Added ComScore Config
        setupComScoreConfig();

        // Initialise Parse with application id and client key
        setupParseConfig();

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Initialize TagManager Instance Singleton
        TagManager tagManager = TagManager.getInstance(this);

        // Loads a saved or network container when one is available, and falls back to the bundled
        // default container otherwise.
        PendingResult<ContainerHolder> pending =
                tagManager.loadContainerPreferNonDefault(CONTAINER_ID,
                        R.raw.gtm_default_container);

        // The onResult method will be called as soon as one of the following happens:
        //     1. a saved container is loaded
        //     2. if there is no saved container, a network container is loaded
        //     3. the 2-second timeout occurs
        pending.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder containerHolder) {
                // The holder is stored even when loading failed, so readers of
                // ContainerHolderSingleton must check its status themselves.
                ContainerHolderSingleton.setContainerHolder(containerHolder);
                Container container = containerHolder.getContainer();
                if (!containerHolder.getStatus().isSuccess()) {
                    Log.e("JJCM", "failure loading container");
                    return;
                }
                // Callbacks are registered on the loaded container, and the listener registers
                // them again on every later container that becomes available.
                ContainerLoadedCallback.registerCallbacksForContainer(container);
                containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
            }
        }, 2000, TimeUnit.MILLISECONDS);

        Prefs.Builder prefsBuilder = new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true);
        prefsBuilder.build();
        // Every launch stores the full step count, so the first stepInterstitial call after start
        // sets the show flag. The builder must be built first, or Prefs has no preferences to
        // write to.
        Prefs.putInt(PREF_INT_AD_STEP, INTERSTITIAL_STEPS);

    }

    /**
     * Installs MultiDex support
     * @param base
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so that classes kept in secondary dex
        // files can be loaded by the SDK setup in onCreate.
        MultiDex.install(this);
    }

    public SpiceManager getSpiceManager(Context context) {
        // Created on the first call and reused afterwards, so every request shares one manager.
        if (spiceManager == null) {
            spiceManager = new SpiceManager(JacksonSpringAndroidSpiceService.class);
        }
        return spiceManager;
    }

    // Method for configuring Comscore
    private void setupComScoreConfig() {
        PublisherConfiguration comScoreConf = new PublisherConfiguration.Builder()
                .publisherId("YOUR_COMSCORE_PUBLISHER_ID")
                .build();
        Analytics.getConfiguration().addClient(comScoreConf);
        Analytics.start(getApplicationContext());
    }

    // Setup Parse config ID
    private void setupParseConfig() {
        Parse.initialize(this, getString(R.string.parse_app_id), getString(R.string.parse_client_key));
        ParseInstallation.getCurrentInstallation().saveInBackground();
    }

    /**
     * Enum of Google Analytics Tracker
     */
    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
        GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
        ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
    }

    /**
     * Getting Tracker object from Google Analytic for build type
     * @param trackerId
     * @return the cached or newly created tracker
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        // Each tracker name is created once and then served from the map. The method is
        // synchronized, so concurrent callers never build two trackers for the same name.
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker mTracker;
            if (VersionUtil.isReleaseMode(this)) {
                mTracker = analytics.newTracker(R.xml.app_tracker_prod);
            } else {
                // Select development mode for this tracker.
                mTracker = analytics.newTracker(R.xml.app_tracker_dev);
            }
            // APP_TRACKER keeps the release or development tracker chosen above, while
            // GLOBAL_TRACKER and ECOMMERCE_TRACKER replace it with their own configuration.
            if (trackerId == TrackerName.APP_TRACKER) {
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                mTracker = analytics.newTracker(R.xml.global_tracker);
            } else {
                mTracker = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            mTracker.enableAdvertisingIdCollection(true);
            mTrackers.put(trackerId, mTracker);
        }
        return mTrackers.get(trackerId);
    }

    /**
     * This is a singleton callback that is run as a response to a load
     * attempt.
     */
    private static class ContainerLoadedCallback
            implements ContainerHolder.ContainerAvailableListener {
        @Override
        public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
            // We load each container when it becomes available.
            Container container = containerHolder.getContainer();
            registerCallbacksForContainer(container);
        }

        /**
         * A new macro callback is created per name, so the two macros never share a counter.
         */
        public static void registerCallbacksForContainer(Container container) {
            // Register two custom function call macros to the container.
            container.registerFunctionCallMacroCallback("increment", new CustomMacroCallback());
            container.registerFunctionCallMacroCallback("mod", new CustomMacroCallback());
            // Register a custom function call tag to the container.
            container.registerFunctionCallTagCallback("custom_tag", new CustomTagCallback());
        }
    }

    /**
     * Custom macro callbacks for "increment" and "mod" macros.
     * "increment" returns a counter increased on every call, "mod" returns key1 modulo key2.
     */
    private static class CustomMacroCallback implements Container.FunctionCallMacroCallback {
        /**
         * Each registration creates its own instance, so "increment" counts only its own calls and
         * restarts from 1 whenever a newly available container registers fresh callbacks.
         */
        private int numCalls;

        @Override
        public Object getValue(String name, Map<String, Object> parameters) {
            if ("increment".equals(name)) {
                return ++numCalls;
            } else if ("mod".equals(name)) {
                // key1 is unboxed as a Long and key2 parsed from a String, so key1 = 10L with key2
                // = "3" returns 1L; a key2 of "0" throws ArithmeticException and a non-numeric
                // key2 throws NumberFormatException.
                return (long) parameters.get("key1") % Integer.valueOf((String) parameters.get("key2"));
            } else {
                // Any macro name other than "increment" or "mod" is rejected.
                throw new IllegalArgumentException("Custom macro name: " + name +
                        " is not supported.");
            }
        }
    }

    /**
     * Custom function call tag callback for "custom_tag" tag.
     */
    private static class CustomTagCallback implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String tagName, Map<String, Object> parameters) {
            // The code for firing this custom tag should go here.
            Log.i("JJCM", "Custom function call tag :" + tagName + " is fired.");
        }
    }

    /**
     * Request for loading restaurant made as favourites by current user.
     * These values are put in singleton instance
     */
    public void loadRestaurantFavouritesToSingleton(Context context) {

        RestaurantLoadFavouriteRequest restaurantLoadFavouriteRequest = new RestaurantLoadFavouriteRequest(context);
        restaurantLoadFavouriteRequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        // No cache key is given, so the result is not looked up by key in the request cache.
        getSpiceManager(this).execute(restaurantLoadFavouriteRequest, null, -1L, new RestaurantLoadFavouriteRequestListener());
    }

    // RestaurantLoadFavouriteRequest Listener
    private class RestaurantLoadFavouriteRequestListener implements RequestListener<FavouriteRestaurant[]> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {}

        @Override
        public void onRequestSuccess(FavouriteRestaurant[] result) {

            // Entries are keyed by restaurant id, so duplicates overwrite earlier ones.
            // Restaurants already in the map are never removed here, and a null or empty result
            // leaves it unchanged.
            if (result != null) {
                if (result.length > 0) {
                    for (FavouriteRestaurant favouriteRestaurant: result) {
                        Singleton.getInstance().getFavouriteRestaurantList().put(favouriteRestaurant.getRestaurantId(), favouriteRestaurant);
                    }
                }
            }
        }
    }

    //Interstitial implementation

    /**
     * Setting up interstitial ads
     */
    public static int INTERSTITIAL_STEPS = 4; // Total number of successful actions that will trigger an Interstitial require to show
    public final static String PREF_INT_AD_STEP = "ad_step";
    public final static String PREF_INT_AD_SHOW = "ad_show_flag";
    public final static String PREF_FRAGMENT_EVENT_COUNT = "fragment_event";

    /**
     * Interstitial step check, sets the PREF_INT_AD_SHOW flag when conditions are met
     */
    public static void stepInterstitial() {
        int currentStep = Prefs.getInt(PREF_INT_AD_STEP, INTERSTITIAL_STEPS);
        Log.i("Interstitial Info", "Current Step: " + currentStep);
        // The step counts up to INTERSTITIAL_STEPS and then stops. For example, a stored 2 becomes
        // 3 with the flag cleared, while a stored 4 stays 4 and sets the flag. A missing value
        // counts as already reached.
        if(currentStep < INTERSTITIAL_STEPS) {
            Prefs.putInt(PREF_INT_AD_STEP, ++currentStep);
            Prefs.putBoolean(PREF_INT_AD_SHOW, false);
        } else {
            Prefs.putBoolean(PREF_INT_AD_SHOW, true);
        }
    }


}
