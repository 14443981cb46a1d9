/*
 * Builds and drives a home screen that shows horizontal article rows, a keyword search panel, an
 * advanced-search result list, and location and cuisine filter spinners. onCreateView wires the
 * views, starts the cuisine, location and occasion list requests, and calls loadArticles.
 * loadArticles either validates a stored login token first or goes straight to the row loaders.
 * The row, cuisine and location requests run through OkHttp callbacks that move back to the UI
 * thread, fill an adapter or spinner and feed the shared count. setRefreshingData ends a refresh
 * when that count reaches MAX_DATA_ROWS. The nearby row waits on a location fix through a
 * repeating countdown, and the OkHttp callbacks reach the host activity through the static context
 * field, returning early once onDetach has set it to null.
 */
package com.braravia.jjcm.fragment_base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.AdvancedFilterActivity;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.adapter.AdsPagerAdapter;
import com.braravia.jjcm.adapter.AdvancedSearchResultAdapter;
import com.braravia.jjcm.adapter.AudiencePickRowAdapter;
import com.braravia.jjcm.adapter.FeaturedRowAdapter;
import com.braravia.jjcm.adapter.LatestOfferRowAdapter;
import com.braravia.jjcm.adapter.NearbyRowAdapter;
import com.braravia.jjcm.adapter.OurPickRowAdapter;
import com.braravia.jjcm.adapter.PopularSearchAdapter;
import com.braravia.jjcm.adapter.SearchListAdapter;
import com.braravia.jjcm.fragment.FeaturedDetailFragment;
import com.braravia.jjcm.fragment.MakeReservationFragment;
import com.braravia.jjcm.fragment.OurPickFragment;
import com.braravia.jjcm.fragment.RestaurantInfoFragment;
import com.braravia.jjcm.fragment.SearchFragment;
import com.braravia.jjcm.model.AdvancedSearchChoices;
import com.braravia.jjcm.model.AdvancedSearchCriteria;
import com.braravia.jjcm.model.ArticleFilterCriteria;
import com.braravia.jjcm.model.ArticleListItem;
import com.braravia.jjcm.model.FeaturedListItem;
import com.braravia.jjcm.model.OurPickListItem;
import com.braravia.jjcm.model.Search;
import com.braravia.jjcm.model.SearchHits;
import com.braravia.jjcm.model.SearchTop;
import com.braravia.jjcm.model.Settings;
import com.braravia.jjcm.model.Users;
import com.braravia.jjcm.model.UsersProfile;
import com.braravia.jjcm.request.AdvancedSearchRequest;
import com.braravia.jjcm.request.ProfileGetRequest;
import com.braravia.jjcm.request.SearchRequest;
import com.braravia.jjcm.request.SearchTopRequest;
import com.braravia.jjcm.util.ApiUtil;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.StringUtil;
import com.braravia.jjcm.widget.DropdownSpinner;
import com.braravia.jjcm.widget.ExpandableHeightListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.melnykov.fab.FloatingActionButton;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

/**
 * Acts as the scroll listener for its ObservableScrollView, which drives the floating button, and
 * as the connection callbacks of the Google API client, whose handlers here are empty. Location
 * fixes arrive through onLocationChangedAction, which overrides LocationFragment.
 */
public class HomeFragment extends LocationFragment implements ObservableScrollViewCallbacks, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG          = "HomeFragment";
    /**
     * This is the number of completions setRefreshingData waits for before it ends a refresh. Row
     * results add to the shared count, and so do the cuisine and location list requests, loaded or
     * failed, so the filter lists count toward this total as well.
     */
    private static final int    MAX_DATA_ROWS= 5;

    private ObservableScrollView scrollView;
    private SwipeRefreshLayout   swipeRefreshLayout;
    private PublisherAdView      mPublisherAdView;
    public  LinearLayout         articleMainContent;
    private RelativeLayout       adsRl;
    /**
     * Panel of recent and popular searches. It is shown only by the focus-gained branch of the
     * search box listener, and it is hidden again by the lost-focus branch and by the keyword
     * search callbacks.
     */
    public  RelativeLayout       searchRecentPopularContent;

    /**
     * Holds the running location countdown, so that onTick can cancel it from inside its own
     * callback.
     */
    private CountDownTimer       timer;

    private Location    testLocation;
    /**
     * Latest fix from onLocationChangedAction. loadNearbyData(false) sets it back to null, so each
     * full reload waits for a fresh fix, or falls back to the fused last location when the
     * countdown ends.
     */
    public  Location    currentLocation;

    /**
     * Both spinners are disabled while the search panel or any search result is showing. They are
     * enabled again when the search box loses focus or enableSpinners runs.
     */
    private DropdownSpinner locationSpinner, cuisineSpinner;

    private OkHttpClient client;

    // Nearby
    private NearbyRowAdapter    nearbyRowAdapter;
    private RecyclerView        NearbyRecyclerView;
    /**
     * Passed to the adapter when the adapter is built. Each populate call later points this field
     * at a new list of the page's items, and that list is handed to addAllItems.
     */
    private List<ArticleListItem> nearbyList = new ArrayList<>();
    private LinearLayout        nearbyLoadingViewLayout;
    private LinearLayout        nearbyNoResult;

    private LinearLayoutManager nearbyLayoutManager;

    /**
     * Written on the OkHttp callback thread and then read on the UI thread by the posted runnable.
     * On pages after the first, that runnable replaces it with a filtered copy before the
     * geocoding task and populateNearbyArticleContent receive it.
     */
    ArticleListItem[] nearbyArticleList;

    // Featured
    private FeaturedRowAdapter      featuredRowAdapter;
    private RecyclerView            rvFeatured;
    private List<FeaturedListItem>  featuredList = new ArrayList<>();
    /**
     * Container for keyword search results. The keyword search callbacks show it, and the
     * advanced-search paths hide it.
     */
    public LinearLayout             searchView;
    private LinearLayout            featuredLoadingViewLayout, featuredNoResult;

    private LinearLayoutManager featuredLayoutManager;

    // Our Pick
    private OurPickRowAdapter   ourPickRowAdapter;
    private RecyclerView        OurPickRecyclerView;
    private List<OurPickListItem> ourPickList = new ArrayList<>();
    private LinearLayout        ourPickLoadingViewLayout;
    private LinearLayout        ourPickNoResult;

    private LinearLayoutManager ourPickLayoutManager;

    // Audience Pick
    private AudiencePickRowAdapter  audiencePickRowAdapter;
    private RecyclerView            AudiencePickRecyclerView;
    private List<ArticleListItem>   audiencePickList = new ArrayList<>();
    private LinearLayout            audiencePickLoadingViewLayout;
    private LinearLayout            audiencePickNoResult;

    private LinearLayoutManager     audiencePickLayoutManager;

    // Latest Offer
    private LatestOfferRowAdapter   latestOfferRowAdapter;
    private RecyclerView            LatestOfferRecyclerView;
    private List<ArticleListItem>   latestOfferList = new ArrayList<>();
    private LinearLayout            latestOfferLoadingViewLayout;
    private LinearLayout            latestOfferNoResult;

    private LinearLayoutManager     latestOfferLayoutManager;

    private Handler handler;
    private Runnable updateAds;
    private AdsPagerAdapter adsAdapter;
    private ViewPager adsVp;
    /**
     * This is the completion counter shared by every row callback and both filter lists. Only
     * onRefresh sets it back to 2. Nothing else lowers it.
     */
    private int count;

    // Advanced Search
    public LinearLayout advancedSearchView;
    private RecyclerView advancedSearchRecyclerView;
    private LinearLayout advancedSearchNoResult;

    // Advanced Filter
    private AdvancedSearchCriteria advancedSearchCriteria = new AdvancedSearchCriteria();
    /**
     * List given to the shared advanced adapter when it is built. populateAdvancedSearchResult
     * later points this field at a new list built from each non-empty response.
     */
    public List<ArticleListItem> advancedSearchResultList = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;

    // Recent Search
    private String[] savedSearchedKeywords;
    /**
     * Never assigned in this class, so setupResult passes null to the SearchListAdapter
     * constructor. Results reach that adapter later through addAllItems.
     */
    private List<SearchHits> searchHitsList;

    // Search Result
    private RecyclerView searchRecyclerView;
    private LinearLayout searchNoResult;
    private EditText searchEditText;

    private ExpandableHeightListView popularSearchListView, recentSearchListView;
    /**
     * Holds the adapter that setupRecentSearch builds for recent keywords. The click handler of
     * the recent list reads the tapped keyword from this field, so it always matches the list
     * view's current adapter.
     */
    private PopularSearchAdapter popularSearchAdapter;
    private SearchListAdapter searchAdapter;
    private TextView noPopularSearch, noRecentSearch;

    protected FloatingActionButton fab;
    protected ImageButton filter;

    /**
     * Criteria shared by keyword search and by the first page of the featured and our-pick rows.
     * Spinner taps and search resets write cuisine and state into it, and loadFeaturedArticles may
     * rewrite those two values in place.
     */
    private ArticleFilterCriteria defaultFilterCriteria = new ArticleFilterCriteria();
    public  boolean          hasAPItriggered = false;
    /**
     * True until the first onResume. That first resume registers location updates instead of
     * reloading, and every later resume takes the reload branch.
     */
    private Boolean         isFirstTimeLoad = true;
    private boolean          flag            = true;

    // For the data pagination
    public int nearbyArticleItemPagination = 1;
    /**
     * Allows only one nearby page request at a time. It is set just before loadNearbyData(true)
     * and cleared by both failure branches and by populateNearbyArticleContent.
     */
    private boolean isLoadingNearby = false;
    public int featuredArticleItemPagination = 1;
    private boolean isLoadingFeatured = false;
    public int ourPickArticleItemPagination = 1;
    private boolean isLoadingOurPick = false;
    public int audiencePickArticleItemPagination = 1;
    private boolean isLoadingAudiencePick = false;
    public int latestOfferArticleItemPagination = 1;
    private boolean isLoadingLatestOffer = false;
    /**
     * True while a full load is in progress. It starts true, only setRefreshingData clears it
     * (when count hits MAX_DATA_ROWS), and onRefresh sets it again. While it is true,
     * pull-to-refresh is refused, spinner taps are undone and every onResume reloads all rows.
     */
    private boolean refreshingData = true;

    /**
     * Static, so every HomeFragment instance and the static populatedSearch share it. onAttach
     * sets it and onDetach clears it to null.
     */
    private static FragmentActivity context;

    // Last scroll position, used to show or hide the FAB
    int currentScrollY = 0;
    private LinearLayout mainFragmentLayout;
    /**
     * Holds the row content. The keyword and advanced search paths hide it, and the lost-focus
     * branch of the search listener shows it again.
     */
    public FrameLayout frameLayout;

    /**
     * First profile from the last successful profile response, kept after its name, email and id
     * have been copied to the application object.
     */
    private UsersProfile item;

    // Filter
    private String DEFAULT_FILTER_VALUE;
    /**
     * Spinner contents and occasion choices, each null until its list request finishes. Index 0 of
     * the cuisine and location arrays is the reset value that searches apply, and all three arrays
     * are sent as extras to the filter screen.
     */
    private String[] cuisineArray;
    private String[] locationArray;
    private String[] occasionArray;

    private TextView cuisineSpinnerLabel, locationSpinnerLabel;

    /**
     * Replaced by a new client on every callGoogleApiClient call. timerLastKnownLocation reads the
     * fused location through it only after the client reports that it is connected.
     */
    private GoogleApiClient mGoogleApiClient;
    public View root;

    private TabLayout tabLayout;

    // Gson
    private Gson gson = new Gson();

    // Makereservation
    public MakeReservationFragment makeReservationFragment;
    public RestaurantInfoFragment restaurantInfoFragment;
    public OurPickFragment ourPickFragment;

    // rx
    private CompositeDisposable composite = new CompositeDisposable();

    /**
     * Inflates the layout, sets the default filters, wires every view and starts loading. The
     * setup calls must come before loadArticles, because loadArticles clears the row adapters and
     * hides their no-result views, and only the setup methods assign those. setupToolbar also
     * starts the list requests, so the two list completions that count toward MAX_DATA_ROWS can
     * arrive before, during or after the first row results.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        root = inflater.inflate(R.layout.article_main_content_fragment, container, false);

        ((BaseActivity) context).startTime = System.currentTimeMillis();

        // The activity's startTime, set just above, is the origin for the GTM timing and
        // impression events, which report endTime minus it. The default filter text is read here,
        // before it is copied into the activity's selected cuisine and state.
        DEFAULT_FILTER_VALUE = context.getString(R.string.all);
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();

        // Set default criteria
        defaultFilterCriteria.setPage(1);
        ((DashboardActivity) context).selectedState = DEFAULT_FILTER_VALUE;
        ((DashboardActivity) context).selectedCuisine = DEFAULT_FILTER_VALUE;

        initializeComponents(root);
        setupToolbar(root);
        setupNearbyRow(root);
        setupFeaturedRow(root);
        setupOurPickRow(root);
        setupAudiencePickRow(root);
        setupLatestOfferRow(root);
        setupAdvancedSearchView(root);
        setupResult(root);

        // The activity's defaults are copied into the shared criteria after every view is wired.
        // As a result, the first featured and our-pick requests filter on DEFAULT_FILTER_VALUE for
        // both state and cuisine.
        defaultFilterCriteria.setState(((DashboardActivity) context).selectedState);
        defaultFilterCriteria.setCuisine(((DashboardActivity) context).selectedCuisine);

        loadArticles();

        // A stored login triggers a profile fetch through the SpiceManager, separate from the
        // token check in loadArticles. The login status string for tracking is set in either case.
        if (LocalCacheManager.getLoginData(context) != null) {
            // for gtm tracker
            ((DataController) context.getApplication()).loginStatus = "logged in";

            profileRequest(LocalCacheManager.getLoginData(context).getToken());
        } else {
            // for gtm tracker
            ((DataController) context.getApplication()).loginStatus = "not logged in";
        }

        // The ad listener shows the ad container when an ad loads and hides it when loading fails.
        setupAds(root);

        return root;
    }

    /**
     * Hides the ad pager and requests one banner with the inherited mAdRequest. The listener
     * toggles adsRl, so a failed ad leaves no empty space in the layout.
     */
    private void setupAds(View root) {
        adsVp =(ViewPager) root.findViewById(R.id.vp_ads);
        adsVp.setVisibility(View.GONE);

        mPublisherAdView    = (PublisherAdView) root.findViewById(R.id.publisherAdView);
        adsRl    = (RelativeLayout) root.findViewById(R.id.ads_rl);

        mPublisherAdView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adsRl.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adsRl.setVisibility(View.VISIBLE);
            }
        });

        mPublisherAdView.loadAd(mAdRequest);
    }

    /**
     * Binds the main content, the scroll view, pull-to-refresh and the floating button. The scroll
     * view reports to this fragment, which shows or hides the button in onScrollChanged and
     * onUpOrCancelMotionEvent.
     */
    public void initializeComponents(View view) {
        mainFragmentLayout = (LinearLayout) view.findViewById(R.id.main_fragment_layout);
        frameLayout = (FrameLayout) view.findViewById(R.id.main_fragment);

        articleMainContent = (LinearLayout) view.findViewById(R.id.article_main_content);
        articleMainContent.setVisibility(View.VISIBLE);
        scrollView = (ObservableScrollView) view.findViewById(R.id.article_main_scrollview);
        scrollView.setScrollViewCallbacks(this);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.article_refresh_layout);
        // A pull is accepted only when no full load is marked in progress and none of the nearby,
        // audience-pick, featured or latest-offer load-more flags is set. Otherwise the indicator
        // stops at once and nothing reloads.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if( (!refreshingData) && (!isLoadingNearby && !isLoadingAudiencePick && !isLoadingFeatured && !isLoadingLatestOffer)) {
                    // The cuisine and location lists load once per view, so their two
                    // completions stay counted and the three rows bring count to MAX_DATA_ROWS again.
                    count = 2;
                    refreshingData = true;
                    // Passing 0 re-enables load-more on all five row adapters, including nearby
                    // and latest offer, which a spinner selection leaves as they are.
                    setHasMoreData(0);
                    rvFeatured.setVisibility(View.VISIBLE);
                    OurPickRecyclerView.setVisibility(View.VISIBLE);
                    AudiencePickRecyclerView.setVisibility(View.VISIBLE);
                    // loadArticles stops the indicator as its first step. The spinner therefore
                    // disappears at once, while refreshingData stays true until count returns to
                    // MAX_DATA_ROWS.
                    loadArticles();
                } else
                    swipeRefreshLayout.setRefreshing(false);
            }
        });

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // Tapping the button jumps the scroll view to the top. A later onScrollChanged with offset
        // 0 then hides the button.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Wires the filter spinners, the search box, the recent and popular lists and the filter
     * button, then starts the three list requests. Both prompts show "-" at first.
     * populateLocationList replaces the location prompt, and the cuisine prompt changes only on a
     * tap or a search reset.
     */
    private void setupToolbar(View view) {

        locationSpinnerLabel = (TextView) view.findViewById(R.id.label_location_spinner);
        cuisineSpinnerLabel = (TextView) view.findViewById(R.id.label_cuisine_spinner);
        cuisineSpinner = (DropdownSpinner) view.findViewById(R.id.cuisine_spinner);
        locationSpinner = (DropdownSpinner) view.findViewById(R.id.location_spinner);

        locationSpinnerLabel.setText(R.string.title_location);
        cuisineSpinnerLabel.setText(R.string.title_cuisine);

        cuisineSpinner.setSpinnerPrompt("-");
        locationSpinner.setSpinnerPrompt("-");

        popularSearchListView = (ExpandableHeightListView) view.findViewById(R.id.top_searches_list_view);
        recentSearchListView = (ExpandableHeightListView) view.findViewById(R.id.recent_searches_list_view);
        popularSearchListView.setExpanded(true);
        recentSearchListView.setExpanded(true);
        searchEditText = (EditText) view.findViewById(R.id.search_edit);

        noPopularSearch = (TextView) view.findViewById(R.id.no_top_searches);
        noRecentSearch = (TextView) view.findViewById(R.id.no_recent_searches);

        // Looked up on the activity rather than on this fragment's view, so the tabs must belong
        // to the host layout.
        tabLayout = (TabLayout) context.findViewById(R.id.tabs);

        // Recent/Popular Search when the user choose to search
        searchRecentPopularContent = (RelativeLayout) view.findViewById(R.id.search_recent_popular_content);
        searchRecentPopularContent.setVisibility(View.GONE);

        // All Search Stuff
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Gaining focus replaces the row content with the recent and popular panel and locks
            // both spinners. It also rebuilds the recent list and requests top searches each time.
            // Losing focus restores the rows, hides the keyboard and unlocks the spinners.
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                Log.e("Search", "Search Focus Changed");

                if (hasFocus) {
                    setupRecentSearch();
                    searchTopRequest();  // Get the top search list
                    searchRecentPopularContent.setVisibility(View.VISIBLE);
                    frameLayout.setVisibility(View.GONE);
                    locationSpinner.setEnabled(false);
                    cuisineSpinner.setEnabled(false);
                } else if (!hasFocus) {
                    frameLayout.setVisibility(View.VISIBLE);
                    searchRecentPopularContent.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) HomeFragment.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    locationSpinner.setEnabled(true);
                    cuisineSpinner.setEnabled(true);
                }

            }
        });

        // Only the keyboard's search action is consumed, and every other action returns false so
        // default handling still runs. The quick filters go back to index 0 only when both the
        // location and cuisine lists have loaded.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                Log.e("Search", "Start Search");

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) HomeFragment.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    if (locationArray != null && cuisineArray != null) {
                        locationSpinner.setSpinnerPrompt(locationArray[0]);
                        defaultFilterCriteria.setState(locationArray[0]);
                        cuisineSpinner.setSpinnerPrompt(cuisineArray[0]);
                        defaultFilterCriteria.setCuisine(cuisineArray[0]);
                    }

                    // Text made only of spaces is skipped. For example, "  sushi " is saved to
                    // recent searches trimmed as "sushi" but sent to the server untrimmed. The
                    // recent list is rebuilt before the request, so it already includes the new
                    // keyword.
                    if (((searchEditText.getText().toString() != null) && (searchEditText.getText().toString().replaceAll(" ","").length() > 0))) {
                        LocalCacheManager.addSearchedKeywords(HomeFragment.context, searchEditText.getText().toString().trim());
                        setupRecentSearch();
                        searchRequest(HomeFragment.context, searchEditText.getText().toString(),defaultFilterCriteria);
                    }

                    // The search action counts as handled even for blank text, so blank input gets
                    // no default keyboard action either.
                    handled = true;
                }

                return handled;
            }
        });

        filter = (ImageButton) view.findViewById(R.id.filter);
        filter.setOnClickListener(new View.OnClickListener() {
            // Sends the advanced criteria, with the current search text, as JSON, plus the three
            // choice arrays. Any array whose request has not finished is sent as null.
            // startActivityForResult is called on the activity, so the result goes to the
            // activity's onActivityResult rather than to this fragment.
            @Override
            public void onClick(View view) {
                ((BaseActivity) context).TrackerEventNew("Home Page", "Clicked Advance Filter Icon");

                Intent filterIntent = new Intent(context, AdvancedFilterActivity.class);
                Gson gson = new Gson();

                advancedSearchCriteria.setSearchKeyword(searchEditText.getText().toString());

                filterIntent.putExtra("criteria", gson.toJson(advancedSearchCriteria));
                filterIntent.putExtra("cuisineArr", cuisineArray);
                filterIntent.putExtra("occasionArr", occasionArray);
                filterIntent.putExtra("locationArr", locationArray);

                context.startActivityForResult(filterIntent, 93);
                // Slides the filter screen up from the bottom while the current screen fades out.
                context.overridePendingTransition(R.anim.from_bottom, R.anim.fade_out);
            }
        });

        // These three list requests run once per view. The cuisine and location requests each add
        // 1 to count, whether they load or fail.
        cuisinesListRequest();
        locationListRequest();
        occasionListRequest();
    }

    /**
     * Re-enables load-more, so rows that reached their end can page again after a reload. The
     * value 0 is the full-refresh case and touches all five adapters. Any other value, such as the
     * 1 sent by the spinners, leaves nearby and latest offer as they are.
     */
    private void setHasMoreData(int loadArticle) {
        if (loadArticle == 0) {
            // Check paginator
            nearbyRowAdapter.setMoreDataAvailable(true);
            latestOfferRowAdapter.setMoreDataAvailable(true);
        }

        // Check paginator
        featuredRowAdapter.setMoreDataAvailable(true);
        ourPickRowAdapter.setMoreDataAvailable(true);
        audiencePickRowAdapter.setMoreDataAvailable(true);
    }

    /**
     * Creates the horizontal nearby row with the loading view shown and the list hidden until the
     * first populate. The load-more callback is posted to the RecyclerView, so the request starts
     * on a later pass of the UI queue instead of inside the adapter's callback. isLoadingNearby
     * lets only one request through: two load-more calls before a response raise the page from 1
     * to 2 only once.
     */
    private void setupNearbyRow(View view) {
        nearbyLayoutManager = new LinearLayoutManager(getContext());
        nearbyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        nearbyRowAdapter = new NearbyRowAdapter(context, nearbyList);
        NearbyRecyclerView = (RecyclerView) view.findViewById(R.id.nearby_content);
        nearbyLoadingViewLayout = (LinearLayout) view.findViewById(R.id.nearby_loading);
        nearbyNoResult = (LinearLayout) view.findViewById(R.id.nearby_no_data);

        NearbyRecyclerView.setAdapter(nearbyRowAdapter);
        NearbyRecyclerView.setLayoutManager(nearbyLayoutManager);

        NearbyRecyclerView.setVisibility(View.GONE);
        nearbyLoadingViewLayout.setVisibility(View.VISIBLE);

        nearbyRowAdapter.setLoadMoreListener(new NearbyRowAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                NearbyRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLoadingNearby) {
                            try {
                                isLoadingNearby = true;
                                loadNearbyData(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the featured row in the same way as the nearby row. Its load-more request filters on
     * the activity's selected cuisine and state.
     */
    private void setupFeaturedRow(View view) {
        featuredLayoutManager = new LinearLayoutManager(getContext());
        featuredLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        featuredRowAdapter = new FeaturedRowAdapter(context, featuredList);
        rvFeatured = (RecyclerView) view.findViewById(R.id.featured_content);
        featuredLoadingViewLayout = (LinearLayout) view.findViewById(R.id.featured_loading);
        featuredNoResult = (LinearLayout) view.findViewById(R.id.featured_no_data);

        rvFeatured.setAdapter(featuredRowAdapter);
        rvFeatured.setLayoutManager(featuredLayoutManager);

        rvFeatured.setVisibility(View.GONE);
        featuredLoadingViewLayout.setVisibility(View.VISIBLE);

        featuredRowAdapter.setLoadMoreListener(new FeaturedRowAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                rvFeatured.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLoadingFeatured) {
                            try {
                                isLoadingFeatured = true;
                                loadFeaturedData(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the our-pick row in the same way as the nearby row, with isLoadingOurPick as its
     * one-request-at-a-time guard.
     */
    private void setupOurPickRow(View view) {
        ourPickLayoutManager = new LinearLayoutManager(getContext());
        ourPickLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ourPickRowAdapter = new OurPickRowAdapter(context, ourPickList);
        OurPickRecyclerView = (RecyclerView) view.findViewById(R.id.ourpick_content);
        ourPickLoadingViewLayout = (LinearLayout) view.findViewById(R.id.ourpick_loading);
        ourPickNoResult = (LinearLayout) view.findViewById(R.id.ourpick_no_data);

        OurPickRecyclerView.setAdapter(ourPickRowAdapter);
        OurPickRecyclerView.setLayoutManager(ourPickLayoutManager);

        OurPickRecyclerView.setVisibility(View.GONE);
        ourPickLoadingViewLayout.setVisibility(View.VISIBLE);

        ourPickRowAdapter.setLoadMoreListener(new OurPickRowAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                OurPickRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLoadingOurPick) {
                            try {
                                isLoadingOurPick = true;
                                loadOurPickData(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the audience-pick row in the same way as the nearby row. Its load-more goes through
     * loadAudiencePickData, guarded by isLoadingAudiencePick.
     */
    private void setupAudiencePickRow(View view) {
        audiencePickLayoutManager = new LinearLayoutManager(getContext());
        audiencePickLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        audiencePickRowAdapter = new AudiencePickRowAdapter(context, audiencePickList);
        AudiencePickRecyclerView = (RecyclerView) view.findViewById(R.id.audiencepicks_content);
        audiencePickLoadingViewLayout = (LinearLayout) view.findViewById(R.id.audiencepicks_loading);
        audiencePickNoResult = (LinearLayout) view.findViewById(R.id.audiencepicks_no_data);

        AudiencePickRecyclerView.setAdapter(audiencePickRowAdapter);
        AudiencePickRecyclerView.setLayoutManager(audiencePickLayoutManager);

        AudiencePickRecyclerView.setVisibility(View.GONE);
        audiencePickLoadingViewLayout.setVisibility(View.VISIBLE);

        audiencePickRowAdapter.setLoadMoreListener(new AudiencePickRowAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                AudiencePickRecyclerView.post(new Runnable() {

                    @Override
                    public void run() {
                        Log.i("###", "is loading offer= test test");
                        if (!isLoadingAudiencePick) {
                            try {
                                isLoadingAudiencePick = true;
                                loadAudiencePickData(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the latest-offer row in the same way as the nearby row. If starting the load throws,
     * the catch also hides the loading view, so the row does not stay on its spinner.
     */
    private void setupLatestOfferRow(View view) {
        latestOfferLayoutManager = new LinearLayoutManager(getContext());
        latestOfferLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        latestOfferRowAdapter = new LatestOfferRowAdapter(context, latestOfferList);
        Log.i("###","latest offer list = "+latestOfferList);
        LatestOfferRecyclerView = (RecyclerView) view.findViewById(R.id.latest_offer_content);
        latestOfferLoadingViewLayout = (LinearLayout) view.findViewById(R.id.latest_offer_loading);
        latestOfferNoResult = (LinearLayout) view.findViewById(R.id.latest_offer_no_data);

        LatestOfferRecyclerView.setAdapter(latestOfferRowAdapter);
        LatestOfferRecyclerView.setLayoutManager(latestOfferLayoutManager);

        LatestOfferRecyclerView.setVisibility(View.GONE);
        latestOfferLoadingViewLayout.setVisibility(View.VISIBLE);

        Log.i("###", "is loading offer= " + isLoadingLatestOffer);
        latestOfferRowAdapter.setLoadMoreListener(new LatestOfferRowAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LatestOfferRecyclerView.post(new Runnable() {

                    @Override
                    public void run() {
                        Log.i("###", "is loading offer2= " + isLoadingLatestOffer);
                        if (!isLoadingLatestOffer) {
                            Log.i("###", "is loading offer2= " + isLoadingLatestOffer);
                            try {
                                isLoadingLatestOffer = true;
                                loadLatestOfferData(true);
                            } catch (Exception e) {
                                latestOfferLoadingViewLayout.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Full reload of every row. It stops the pull indicator, returns when detached, empties each
     * adapter, hides the no-result views and reconnects the location client. A non-empty stored
     * token is checked by checkToken first, and its callbacks start the row loaders; otherwise the
     * loaders start at once. They are called in the order our pick, featured, audience pick,
     * latest offer, nearby, and nearby waits on a location countdown before its request.
     */
    public void loadArticles() {
        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        // Every step below uses the activity, which is null once onDetach has run.
        if (context == null) {
            return;
        }

        nearbyRowAdapter.clearAllItems();
        nearbyRowAdapter.notifyDataChanged();
        nearbyNoResult.setVisibility(View.GONE);

        featuredRowAdapter.clearAllItems();
        featuredRowAdapter.notifyDataChanged();
        featuredNoResult.setVisibility(View.GONE);

        ourPickRowAdapter.clearAllItems();
        ourPickRowAdapter.notifyDataChanged();
        ourPickNoResult.setVisibility(View.GONE);

        audiencePickRowAdapter.clearAllItems();
        audiencePickRowAdapter.notifyDataChanged();
        audiencePickNoResult.setVisibility(View.GONE);

        latestOfferRowAdapter.clearAllItems();
        latestOfferRowAdapter.notifyDataChanged();
        latestOfferNoResult.setVisibility(View.GONE);

        // For location/current location
        callGoogleApiClient();

        // The stored login is read three times to cover a missing login, a null token and an empty
        // token. Any of those skips the check and loads the rows directly.
        if (LocalCacheManager.getLoginData(context) != null && LocalCacheManager.getLoginData(context).getToken() != null && LocalCacheManager.getLoginData(context).getToken().length() > 0) {
            checkToken();
        } else {
            loadOurPickData(false);
            loadFeaturedData(false);
            loadAudiencePickData(false);
            loadLatestOfferData(false);
            loadNearbyData(false);
        }
    }

    /**
     * Reload after a spinner selection. It clears featured, our pick and audience pick and shows
     * their loading views, fetches the profile again when logged in, and restarts their loaders,
     * which read the defaultFilterCriteria the spinner just updated. Nearby is not reloaded. It
     * neither resets count nor sets refreshingData, and taps are accepted only after count has
     * reached MAX_DATA_ROWS, so these completions only push count further past it.
     */
    public void loadSelectedArticles() {
        // we already have load more data, so we enable the load more again
        featuredRowAdapter.setMoreDataAvailable(true);
        ourPickRowAdapter.setMoreDataAvailable(true);
        audiencePickRowAdapter.setMoreDataAvailable(true);

        featuredRowAdapter.clearAllItems();
        featuredRowAdapter.notifyDataChanged();
        featuredNoResult.setVisibility(View.GONE);
        rvFeatured.setVisibility(View.GONE);
        featuredLoadingViewLayout.setVisibility(View.VISIBLE);

        ourPickRowAdapter.clearAllItems();
        ourPickRowAdapter.notifyDataChanged();
        ourPickNoResult.setVisibility(View.GONE);
        OurPickRecyclerView.setVisibility(View.GONE);
        ourPickLoadingViewLayout.setVisibility(View.VISIBLE);

        audiencePickRowAdapter.clearAllItems();
        audiencePickRowAdapter.notifyDataChanged();
        audiencePickNoResult.setVisibility(View.GONE);
        AudiencePickRecyclerView.setVisibility(View.GONE);
        audiencePickLoadingViewLayout.setVisibility(View.VISIBLE);

        // For location/current location
        callGoogleApiClient();

        if (LocalCacheManager.getLoginData(context) != null) {
            // for gtm tracker
            ((DataController) context.getApplication()).loginStatus = "logged in";

            profileRequest(LocalCacheManager.getLoginData(context).getToken());
        } else {
            // for gtm tracker
            ((DataController) context.getApplication()).loginStatus = "not logged in";
        }

        loadOurPickData(false);
        loadFeaturedData(false);
        loadAudiencePickData(false);
        loadLatestOfferData(false);
    }

    /**
     * Builds a new client with the location API and this fragment as its callbacks, then connects.
     * connect() returns before the connection completes, so an isConnected check made right after
     * it, as in timerLastKnownLocation, can still see false and just start the countdown.
     */
    public void callGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();

    }

    /**
     * Runs a profile request on the inherited SpiceManager with a null cache key and the shared
     * retry policy. profileRequestListener copies the result to the application object.
     */
    private void profileRequest(String token) {
        ProfileGetRequest request = new ProfileGetRequest(context, token);
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());

        getSpiceManager().execute(request, null, -1L, new profileRequestListener());
    }

    /**
     * This polls for a location fix for up to 5 seconds, ticking every second. If it is connected
     * but has neither location permission, it ends the nearby load empty and returns without
     * starting the timer. If it is not connected, the timer still starts.
     */
    public void timerLastKnownLocation() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Permission not granted: the nearby row shows its empty state
                populateNearbyArticleContent(null);
                return;
            } else {
                LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            }
        }

        // Five-second countdown with one-second ticks. Each tick checks for a fix from the
        // location updates, and once one appears it cancels the countdown and runs onFinish
        // directly. A fix that arrives after about two seconds therefore loads nearby data without
        // waiting for the full five.
        timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
                if (currentLocation != null) {
                    timer.cancel();
                    onFinish();
                }
            }

            @Override
            public void onFinish() {
                // The countdown can end after onDetach, and the branches below cast the activity
                // and read fragment state.
                if (context == null) {
                    return;
                }

                // Once the countdown ends with no currentLocation, updates are stopped and the
                // fused last location is read instead. A fix is stored on the activity and used
                // for the nearby request. With no fix, the timer restarts, so it retries every 5
                // seconds while the client stays connected and permission holds. A fix from the
                // location updates is stored on the activity the same way and used as it is.
                if (currentLocation == null) {
                    removeLocationUpdate();
                    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // Permission not granted: the nearby row shows its empty state
                            populateNearbyArticleContent(null);
                            return;
                        } else {
                            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                            if (location != null && context != null) {
                                ((DashboardActivity) context).setLastLat(location.getLatitude());
                                ((DashboardActivity) context).setLastLng(location.getLongitude());

                                // setAPIFilter takes the stored coordinates and the current nearby
                                // page. A load-more that ends up here therefore still asks for the
                                // page number it already raised.
                                ArticleFilterCriteria filterCriteria = setAPIFilter(((DashboardActivity) context).getLastLat(), ((DashboardActivity) context).getLastLng());
                                loadNearbyArticles(filterCriteria);
                            } else
                                timerLastKnownLocation();
                        }
                    }
                } else {
                    ((DashboardActivity) context).setLastLat(currentLocation.getLatitude());
                    ((DashboardActivity) context).setLastLng(currentLocation.getLongitude());
                    // getAPIFilter reads currentLocation, the same fix just stored on the
                    // activity, together with the current nearby page.
                    loadNearbyArticles(getAPIFilter());
                }
            }
        }.start();
    }

    @Override
    public void onLocationChangedAction(Location location) {
        // The fix becomes currentLocation, which the timer and getAPIFilter read.
        currentLocation = location;

        String.format("JJCM- Your current location is lat %1$s long %2$s", location.getLatitude(), location.getLongitude());
    }

    @Override
    public void noLocationProviderAvailableAction() {

    }

    /**
     * scrollY is the scroll offset. At 0 the button hides. Scrolling up shows it and scrolling down
     * hides it. For example, 400 to 350 shows it and 350 to 500 hides it. An unchanged offset
     * leaves it visible from the first line.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        fab.setVisibility(View.VISIBLE);

        // currentScrollY changes only when the offset moves, and an offset of 0 leaves it as it
        // was. For example, after 300 and then 0 the stored value is still 300, so a move to 50
        // counts as scrolling up and shows the button.
        if (scrollY == 0)
            fab.hide();
        else if (scrollY < currentScrollY) {
            //set visible to show FAB
            currentScrollY = scrollY;
            fab.show();
        }else if (scrollY > currentScrollY) {
            //set gone to hide FAB
            currentScrollY = scrollY;
            fab.hide();
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    /**
     * Decides at the end of a gesture: UP hides the button, DOWN shows it, and STOP or null leaves
     * it as onScrollChanged set it.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        if (scrollState == ScrollState.UP)
            fab.hide();
        else if(scrollState== ScrollState.DOWN)
            fab.show();
    }

    /**
     * The first resume only registers location updates, because onCreateView has already started
     * loading. Later resumes reload every row, but only while refreshingData is still true, that
     * is, while the last full load has not brought count to MAX_DATA_ROWS.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFirstTimeLoad) {
            setupLocationUpdate(context);
            isFirstTimeLoad = false;
        } else {
            if (refreshingData)
                loadArticles();
        }

        // makeReservationFragment is used without a null check, so it must be set whenever the
        // booking container holds a fragment.
        if (mFragmentManager.findFragmentById(R.id.booking_fragment_container) != null) {
            makeReservationFragment.onResume();
        }

        // tracking when user click back
        if (((DataController) context.getApplicationContext()).onBackPressedEvent == 2) {
            // When the application flag equals 2, the stored screen name picks which of three home
            // screens is reported again. The flag then goes back to 0, so each such report is sent
            // once.
            if (((DataController) context.getApplicationContext()).screenName.equals("home-featured")) {
                ((BaseActivity) context).GTMTracking("home-featured");
            } else if (((DataController) context.getApplicationContext()).screenName.equals("home-our-pick")) {
                ((BaseActivity) context).GTMTracking("home-our-pick");
            } else if (((DataController) context.getApplicationContext()).screenName.equals("home-nearby")) {
                ((BaseActivity) context).GTMTracking("home-nearby");
            }
            ((DataController) context.getApplicationContext()).onBackPressedEvent = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Removes any pending updateAds run when a handler exists, so the rotation cannot touch views
     * after they are destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (handler != null)
            handler.removeCallbacks(updateAds);
    }

    /**
     * Stores the host in the static context. The cast requires a FragmentActivity, and the rest of
     * the class further casts it to BaseActivity and DashboardActivity.
     */
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        context = (FragmentActivity) activity;
    }

    /**
     * The null checks in the OkHttp callbacks, the countdown and the list listeners rely on this
     * to drop results that arrive after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * Nearby criteria for the current page, in the cached language. Coordinates are set only when
     * a fix exists; otherwise the criteria keep their own defaults.
     */
    public ArticleFilterCriteria getAPIFilter() {
        ArticleFilterCriteria criteria  = new ArticleFilterCriteria();

        criteria.setLanguageId(getLocalLanguageId());
        criteria.setPage(nearbyArticleItemPagination);

        if(currentLocation!= null) {
            criteria.setLatitude(currentLocation.getLatitude());
            criteria.setLongitude(currentLocation.getLongitude());
        }

        return criteria;
    }

    /**
     * Same as getAPIFilter but with explicit coordinates, used when the fix comes from the fused
     * last location stored on the activity.
     */
    public ArticleFilterCriteria setAPIFilter(double lat, double lon) {
        ArticleFilterCriteria criteria  = new ArticleFilterCriteria();

        criteria.setLanguageId(getLocalLanguageId());
        criteria.setPage(nearbyArticleItemPagination);

        criteria.setLatitude(lat);
        criteria.setLongitude(lon);

        return criteria;
    }

    /**
     * Language id from the cached settings. It falls back to 1 when no settings are cached or the
     * settings hold no language.
     */
    public int getLocalLanguageId() {
        int defEn = 1;

        // Get the settings
        Settings settings = LocalCacheManager.getSettings(context);

        if (settings == null || settings.getLanguage() == null) {
            return defEn;
        }

        return settings.getLanguage().getLanguageId();
    }

    /**
     * Two modes. With append, it tracks the scroll, raises the page, adds a placeholder item
     * titled "Loading" that the callbacks remove through removeLoading, and then reuses or
     * refreshes the location. Without append, it resets impression positions, forgets
     * currentLocation, empties the adapter, returns to page 1, stops updates and starts the
     * countdown, which sends the request once a fix is known.
     */
    private void loadNearbyData(boolean append) {
        // Load next page if you can
        if (append) {
            // Track that the user scrolled to load more
            ((BaseActivity) context).TrackerEvent("Nearby Tab", "Scroll to load more data");

            nearbyArticleItemPagination++;

            ArticleListItem item = new ArticleListItem();
            item.setTitle("Loading");

            nearbyRowAdapter.addItem(item);
            nearbyRowAdapter.notifyDataChanged();

            ArticleFilterCriteria criteria = getAPIFilter();
            // A stored pair of 0.0 and 0.0 is treated as no stored fix, so the request goes out
            // with getAPIFilter's values. If the stored pair matches the current fix, the location
            // is unchanged and the next page is requested. Otherwise the client is reconnected,
            // and the countdown stores the newer fix before requesting, still with the raised page
            // number.
            if (((DashboardActivity)context).getLastLat() == 0.0 && ((DashboardActivity)context).getLastLng() == 0.0) {
                loadNearbyArticles(criteria);
            } else if (((DashboardActivity)context).getLastLat() == criteria.getLatitude() && ((DashboardActivity)context).getLastLng() == criteria.getLongitude()) {
                loadNearbyArticles(criteria);
            } else {
                callGoogleApiClient();
                timerLastKnownLocation();
            }
        } else {
            ((BaseActivity) context).restaurantPosition = 0;
            // restaurantPosition restarts at 0, so impression positions count from the first item
            // of the new list. Clearing currentLocation makes the countdown wait for a new fix.
            currentLocation = null;

            if (nearbyRowAdapter != null) {
                nearbyRowAdapter.clearAllItems();
            }

            nearbyArticleItemPagination = 1;

            removeLocationUpdate();
            hasAPItriggered = false;
            timerLastKnownLocation();
        }
    }

    /**
     * Requests one nearby page from OkHttp's callback thread. While attached, both failure
     * branches add to count, show the no-result layout on page 1 or drop the placeholder on later
     * pages, and clear isLoadingNearby. On success it parses the array, passes any Authorization
     * header to refreshToken and finishes on the UI thread.
     */
    public void loadNearbyArticles(ArticleFilterCriteria criteria) {
        ApiUtil.getInstance().newCall(ApiUtil.getNearbyList(context,criteria)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (context == null) {
                    return;
                }

                // Showing an error
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the runnable because the fragment can detach
                        // between posting the runnable and running it. The other callbacks repeat
                        // the same check for the same reason.
                        if (context == null) {
                            return;
                        }

                        count++;
                        setRefreshingData(count);
                        if (nearbyArticleItemPagination == 1) {
                            nearbyNoResult.setVisibility(View.VISIBLE);
                            nearbyLoadingViewLayout.setVisibility(View.GONE);
                            NearbyRecyclerView.setVisibility(View.GONE);
                        } else {
                            nearbyRowAdapter.removeLoading();
                            nearbyRowAdapter.notifyDataChanged();
                        }

                        isLoadingNearby = false;
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (context == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    // Get response into just string
                    final String articleResponseData = response.body().string();

                    // Get authorization header from response (for the refresh token)
                    String authorization = response.header("Authorization");
                    // A non-empty Authorization header is handed to the activity's refreshToken
                    // before any UI work is posted.
                    if (!StringUtil.isNullOrEmpty(authorization)) {
                        ((BaseActivity) context).refreshToken(authorization);
                    }

                    // Parsed on the callback thread. The result goes into the field, which the UI
                    // runnable reads and may replace.
                    nearbyArticleList = gson.fromJson(articleResponseData, ArticleListItem[].class);

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (context == null) {
                                return;
                            }
                            List<ArticleListItem> nonFeaturedItems = new ArrayList<ArticleListItem>();
                            // Page 1 resets the tracked depth to "0" and clears the list of
                            // featured ids. Only the leading run of featured items is recorded:
                            // flags 1, 1, 0, 1 record the first two ids and stop at the third.
                            if (nearbyArticleItemPagination == 1) {
                                ((DataController) context.getApplication()).pagination = "0";
                                ((BaseActivity) context).GTMDepthCustom();
                                ((DataController) context.getApplicationContext()).position = new ArrayList<Integer>();
                                if (nearbyArticleList != null && nearbyArticleList.length > 0) {
                                    // Record the ids of the leading featured items
                                    for (int i = 0;i < nearbyArticleList.length;i++) {
                                        if (nearbyArticleList[i].getFeatured() == 1) {
                                            ((DataController) context.getApplicationContext()).position.add(nearbyArticleList[i].getId());
                                        } else
                                            break;
                                    }
                                } else {
                                    // Page 1 with no items shows the no-result layout here.
                                    // populateNearbyArticleContent, called below, reaches the same
                                    // layout and also adds to count.
                                    nearbyNoResult.setVisibility(View.VISIBLE);
                                    nearbyLoadingViewLayout.setVisibility(View.GONE);
                                    NearbyRecyclerView.setVisibility(View.GONE);
                                }

                            } else {
                                ((DataController) context.getApplication()).pagination = ""+(nearbyArticleItemPagination-1);
                                ((BaseActivity) context).GTMDepthCustom();
                                // Later pages report depth as the page number minus one, so page 3
                                // sends "2". They also drop every featured item: flags 0, 1, 0
                                // keep the first and third items. The field is then rebuilt as an
                                // array of the kept items.
                                for (int a = 0;nearbyArticleList != null && a < nearbyArticleList.length;a++) {
                                    if (nearbyArticleList[a].getFeatured() != 1) {
                                        nonFeaturedItems.add(nearbyArticleList[a]);
                                    }
                                }
                                nearbyArticleList = new ArticleListItem[nonFeaturedItems.size()];
                                for (int i = 0;i < nonFeaturedItems.size();i++) {
                                    nearbyArticleList[i] = nonFeaturedItems.get(i);
                                }
                            }

                            // Report product impressions with the geocoded address
                            new AsyncTask<ArticleListItem[], Void, Void>() {
                                String cityName;
                                String stateName;
                                String variant2;

                                @Override
                                protected Void doInBackground(ArticleListItem[]... param) {
                                    Geocoder geocoder;
                                    List<Address> addresses;
                                    geocoder = new Geocoder(context, Locale.getDefault());
                                    ArticleListItem[] data = param[0];
                                    for (int a = 0;data != null && a < data.length;a++) {
                                        try {
                                            addresses = geocoder.getFromLocation(data[a].getLatitude(), data[a].getLongitude(),1);
                                            cityName = addresses.get(0).getAddressLine(0);
                                            stateName = addresses.get(0).getAddressLine(1);
                                            variant2 = stateName + " - " + cityName;
                                            ((BaseActivity) context).endTime = System.currentTimeMillis();
                                            ((BaseActivity) context).GTMProductImpression((((BaseActivity) context).endTime - ((BaseActivity) context).startTime),data[a].getTitle(),variant2,data[a].getId(),data[a].getType(),((BaseActivity) context).restaurantPosition);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (context != null)
                                            ((BaseActivity) context).restaurantPosition++;
                                    }
                                    return null;
                                }
                            }.execute(nearbyArticleList);

                            // The geocoding task receives this same array and only reads it.
                            populateNearbyArticleContent(nearbyArticleList);

                            ((BaseActivity) context).endTime = System.currentTimeMillis();
                            ((BaseActivity) context).GTMTimingTracking("home-nearby",(((BaseActivity) context).endTime - ((BaseActivity) context).startTime));
                        }
                    });
                } else {
                    // Response error
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (context == null) {
                                return;
                            }

                            count++;
                            setRefreshingData(count);
                            if (nearbyArticleItemPagination == 1) {
                                nearbyNoResult.setVisibility(View.VISIBLE);
                                nearbyLoadingViewLayout.setVisibility(View.GONE);
                                NearbyRecyclerView.setVisibility(View.GONE);
                            } else {
                                nearbyRowAdapter.removeLoading();
                                nearbyRowAdapter.notifyDataChanged();
                            }

                            isLoadingNearby = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Counts one completion, then fills or empties the row. An empty or null page 1 shows
     * no-result and stops paging. An empty later page stops paging and drops the placeholder. A
     * non-empty page drops the placeholder and hands the items to the adapter. Every path clears
     * isLoadingNearby and hides the loading view, and timerLastKnownLocation passes null here when
     * location permission is missing.
     */
    private void populateNearbyArticleContent(ArticleListItem[] nearbyArticleList) {
        ++count;
        setRefreshingData(count);
        // Check if the data retrieved nothing
        if (nearbyArticleList == null || nearbyArticleList.length == 0) {
            if (nearbyArticleItemPagination == 1) {
                nearbyNoResult.setVisibility(View.VISIBLE);
                NearbyRecyclerView.setVisibility(View.GONE);
                nearbyRowAdapter.setMoreDataAvailable(false);
            } else {
                nearbyRowAdapter.setMoreDataAvailable(false);
                nearbyRowAdapter.removeLoading();
            }
        } else {
            nearbyList = new LinkedList<>(Arrays.asList(nearbyArticleList));

            nearbyNoResult.setVisibility(View.GONE);
            nearbyRowAdapter.removeLoading();
            nearbyRowAdapter.addAllItems(nearbyList);
            NearbyRecyclerView.setVisibility(View.VISIBLE);
        }
        nearbyRowAdapter.notifyDataChanged();
        isLoadingNearby = false;
        nearbyLoadingViewLayout.setVisibility(View.GONE);
    }

    /**
     * Append raises the page, adds a "Loading" placeholder and builds fresh criteria from the
     * activity's selected cuisine and state. A full load empties the adapter, resets to page 1 and
     * passes defaultFilterCriteria itself, so loadFeaturedArticles edits that shared object.
     */
    private void loadFeaturedData(boolean append) {
        if (append) {
            ((BaseActivity) context).TrackerEvent("Featured Tab", "Scroll to load more data");

            featuredArticleItemPagination++;

            FeaturedListItem item = new FeaturedListItem();
            item.setTitle("Loading");

            featuredRowAdapter.addItem(item);
            featuredRowAdapter.notifyDataChanged();

            ArticleFilterCriteria criteria = new ArticleFilterCriteria();
            criteria.setPage(featuredArticleItemPagination);
            criteria.setCuisine(((DashboardActivity)context).selectedCuisine);
            criteria.setState(((DashboardActivity)context).selectedState);

            loadFeaturedArticles(criteria);
        } else {
            if (featuredRowAdapter != null) {
                featuredRowAdapter.clearAllItems();
            }

            featuredArticleItemPagination = 1;
            loadFeaturedArticles(defaultFilterCriteria);
        }
    }

    /**
     * Cuisine and state must both be non-null, since equalsIgnoreCase is called on each. Either
     * value equal to "Semua", in any letter case, becomes "All" on the passed criteria before the
     * request; for example, state "SEMUA" is sent as "All". The callbacks then follow
     * loadNearbyArticles, with populateFeaturedArticleContent on success.
     */
    public void loadFeaturedArticles(ArticleFilterCriteria criteria) {
        if (criteria.getCuisine().equalsIgnoreCase("Semua") == true)
            criteria.setCuisine("All");
        if (criteria.getState().equalsIgnoreCase("Semua") == true)
            criteria.setState("All");

        ApiUtil.getInstance().newCall(ApiUtil.getFeatureArticlesList(context, criteria)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (context == null) {
                    return;
                }

                // Showing an error
                Log.i("###", "article response error = " + e);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }

                        count++;
                        setRefreshingData(count);
                        if (featuredArticleItemPagination == 1) {
                            featuredNoResult.setVisibility(View.VISIBLE);
                            featuredLoadingViewLayout.setVisibility(View.GONE);
                            rvFeatured.setVisibility(View.GONE);
                        } else {
                            featuredRowAdapter.removeLoading();
                            featuredRowAdapter.notifyDataChanged();
                        }

                        isLoadingFeatured = false;
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (context == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    // Get response into just string
                    final String articleResponseData = response.body().string();

                    // Get authorization header from response (for the refresh token)
                    String authorization = response.header("Authorization");
                    if (!StringUtil.isNullOrEmpty(authorization)) {
                        ((BaseActivity) context).refreshToken(authorization);
                    }

                    final FeaturedListItem[] articleList = gson.fromJson(articleResponseData, FeaturedListItem[].class);

                    Log.i("###", "article response = " + response);

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (context == null) {
                                return;
                            }

                            populateFeaturedArticleContent(articleList);
                            ((BaseActivity) context).endTime = System.currentTimeMillis();
                            ((BaseActivity) context).GTMTimingTracking("home-featured",(((BaseActivity) context).endTime - ((BaseActivity) context).startTime));
                        }
                    });
                } else {
                    // Response error
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (context == null) {
                                return;
                            }

                            count++;
                            setRefreshingData(count);
                            if (featuredArticleItemPagination == 1) {
                                featuredNoResult.setVisibility(View.VISIBLE);
                                featuredLoadingViewLayout.setVisibility(View.GONE);
                                rvFeatured.setVisibility(View.GONE);
                            } else {
                                featuredRowAdapter.removeLoading();
                                featuredRowAdapter.notifyDataChanged();
                            }

                            isLoadingFeatured = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Same outcomes as the nearby populate. The completion is counted at the end, after the views
     * and isLoadingFeatured have been updated.
     */
    private void populateFeaturedArticleContent(FeaturedListItem[] featuredArticleList) {
        // Check if the data retrieved in featured list is nothing
        if (featuredArticleList == null || featuredArticleList.length == 0) {
            if (featuredArticleItemPagination == 1) {
                featuredNoResult.setVisibility(View.VISIBLE);
                rvFeatured.setVisibility(View.GONE);
                featuredRowAdapter.setMoreDataAvailable(false);
            } else {
                featuredRowAdapter.setMoreDataAvailable(false);
                featuredRowAdapter.removeLoading();
            }
        } else {
            featuredList = new LinkedList<>(Arrays.asList(featuredArticleList));
            featuredNoResult.setVisibility(View.GONE);
            featuredRowAdapter.removeLoading();
            featuredRowAdapter.addAllItems(featuredList);
            rvFeatured.setVisibility(View.VISIBLE);
            HomeFragment homeTab = (HomeFragment) ((DashboardActivity) context).mainTabViewPagerAdapter.getItem(0);
        }

        featuredRowAdapter.notifyDataChanged();
        isLoadingFeatured = false;
        featuredLoadingViewLayout.setVisibility(View.GONE);
        ++count;
        setRefreshingData(count);
    }

    /**
     * Same two modes as loadFeaturedData, calling loadOurPickArticles. A full load also sends the
     * shared defaultFilterCriteria, but this path does no "Semua" mapping of its own.
     */
    private void loadOurPickData(boolean append) {
        if (append) {
            ((BaseActivity) context).TrackerEvent("ourPick Tab", "Scroll to load more data");

            ourPickArticleItemPagination++;

            OurPickListItem item = new OurPickListItem();
            item.setTitle("Loading");

            ourPickRowAdapter.addItem(item);
            ourPickRowAdapter.notifyDataChanged();

            ArticleFilterCriteria criteria = new ArticleFilterCriteria();

            criteria.setPage(ourPickArticleItemPagination);
            criteria.setCuisine(((DashboardActivity)context).selectedCuisine);
            criteria.setState(((DashboardActivity)context).selectedState);

            loadOurPickArticles(criteria);
        } else {
            if (ourPickRowAdapter != null) {
                ourPickRowAdapter.clearAllItems();
            }

            ourPickArticleItemPagination = 1;

            loadOurPickArticles(defaultFilterCriteria);
        }
    }

    /**
     * Fetches one our-pick page. The failure and error branches match the nearby ones, and success
     * goes through populateOurPickArticleContent, which counts the completion.
     */
    public void loadOurPickArticles(ArticleFilterCriteria criteria) {
        ApiUtil.getInstance().newCall(ApiUtil.getOurPickList(context, criteria)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (context == null) {
                    return;
                }

                // Showing an error
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }

                        count++;
                        setRefreshingData(count);
                        if (ourPickArticleItemPagination == 1) {
                            ourPickNoResult.setVisibility(View.VISIBLE);
                            ourPickLoadingViewLayout.setVisibility(View.GONE);
                            OurPickRecyclerView.setVisibility(View.GONE);
                        } else {
                            ourPickRowAdapter.removeLoading();
                            ourPickRowAdapter.notifyDataChanged();
                        }

                        isLoadingOurPick = false;
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (context == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    // Get response into just string
                    final String articleResponseData = response.body().string();

                    // Get authorization header from response (for the refresh token)
                    String authorization = response.header("Authorization");
                    if (!StringUtil.isNullOrEmpty(authorization)) {
                        ((BaseActivity) context).refreshToken(authorization);
                    }

                    final OurPickListItem[] articleList = gson.fromJson(articleResponseData, OurPickListItem[].class);

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (context == null) {
                                return;
                            }

                            populateOurPickArticleContent(articleList);
                            ((BaseActivity) context).endTime = System.currentTimeMillis();
                            ((BaseActivity) context).GTMTimingTracking("home-ourPick",(((BaseActivity) context).endTime - ((BaseActivity) context).startTime));
                        }
                    });
                } else {
                    // Response error
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (context == null) {
                                return;
                            }

                            count++;
                            setRefreshingData(count);
                            if (ourPickArticleItemPagination == 1) {
                                ourPickNoResult.setVisibility(View.VISIBLE);
                                ourPickLoadingViewLayout.setVisibility(View.GONE);
                                OurPickRecyclerView.setVisibility(View.GONE);
                            } else {
                                ourPickRowAdapter.removeLoading();
                                ourPickRowAdapter.notifyDataChanged();
                            }

                            isLoadingOurPick = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Counts the completion first, then applies the same outcomes as the nearby row: empty first
     * page, end of data, or new items.
     */
    private void populateOurPickArticleContent(OurPickListItem[] ourPickArticleList) {
        ++count;
        setRefreshingData(count);
        // Check if the data retrieved nothing
        if (ourPickArticleList == null || ourPickArticleList.length == 0) {
            if (ourPickArticleItemPagination == 1) {
                ourPickNoResult.setVisibility(View.VISIBLE);
                OurPickRecyclerView.setVisibility(View.GONE);
                ourPickRowAdapter.setMoreDataAvailable(false);
            } else {
                ourPickRowAdapter.setMoreDataAvailable(false);
                ourPickRowAdapter.removeLoading();
            }
        } else {
            ourPickList = new LinkedList<>(Arrays.asList(ourPickArticleList));

            ourPickNoResult.setVisibility(View.GONE);
            ourPickRowAdapter.removeLoading();
            ourPickRowAdapter.addAllItems(ourPickList);
            OurPickRecyclerView.setVisibility(View.VISIBLE);
        }
        ourPickRowAdapter.notifyDataChanged();
        isLoadingOurPick = false;
        ourPickLoadingViewLayout.setVisibility(View.GONE);
    }

    private void loadAudiencePickData(boolean append) {

    }

    /**
     * Fetches one audience-pick page with the given criteria and reports through
     * populateAudiencePickArticleContent. The failure and error branches match the nearby row.
     */
    public void loadAudiencePickArticles(ArticleFilterCriteria criteria) {
        ApiUtil.getInstance().newCall(ApiUtil.getAudiencePickList(context, criteria)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (context == null) {
                    return;
                }

                // Showing an error
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }

                        count++;
                        setRefreshingData(count);
                        if (audiencePickArticleItemPagination == 1) {
                            audiencePickNoResult.setVisibility(View.VISIBLE);
                            audiencePickLoadingViewLayout.setVisibility(View.GONE);
                            AudiencePickRecyclerView.setVisibility(View.GONE);
                        } else {
                            audiencePickRowAdapter.removeLoading();
                            audiencePickRowAdapter.notifyDataChanged();
                        }

                        isLoadingAudiencePick = false;
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (context == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    // Get response into just string
                    final String articleResponseData = response.body().string();

                    // Get authorization header from response (for the refresh token)
                    String authorization = response.header("Authorization");
                    if (!StringUtil.isNullOrEmpty(authorization)) {
                        ((BaseActivity) context).refreshToken(authorization);
                    }

                    final ArticleListItem[] articleList = gson.fromJson(articleResponseData, ArticleListItem[].class);

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (context == null) {
                                return;
                            }

                            count++;
                            setRefreshingData(count);

                            populateAudiencePickArticleContent(articleList);
                            ((BaseActivity) context).endTime = System.currentTimeMillis();
                            ((BaseActivity) context).GTMTimingTracking("home-audiencePick",(((BaseActivity) context).endTime - ((BaseActivity) context).startTime));
                        }
                    });
                } else {
                    // Response error
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (context == null) {
                                return;
                            }

                            count++;
                            setRefreshingData(count);
                            if (audiencePickArticleItemPagination == 1) {
                                audiencePickNoResult.setVisibility(View.VISIBLE);
                                audiencePickLoadingViewLayout.setVisibility(View.GONE);
                                AudiencePickRecyclerView.setVisibility(View.GONE);
                            } else {
                                audiencePickRowAdapter.removeLoading();
                                audiencePickRowAdapter.notifyDataChanged();
                            }

                            isLoadingAudiencePick = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Same outcomes as the our-pick populate, applied to the audience-pick row.
     */
    private void populateAudiencePickArticleContent(ArticleListItem[] audiencePickArticleList) {
        ++count;
        setRefreshingData(count);
        if (audiencePickArticleList == null || audiencePickArticleList.length == 0) {
            if (audiencePickArticleItemPagination == 1) {
                audiencePickNoResult.setVisibility(View.VISIBLE);
                AudiencePickRecyclerView.setVisibility(View.GONE);
                audiencePickRowAdapter.setMoreDataAvailable(false);
            } else {
                audiencePickRowAdapter.setMoreDataAvailable(false);
                audiencePickRowAdapter.removeLoading();
            }
        } else {
            audiencePickList = new LinkedList<>(Arrays.asList(audiencePickArticleList));

            audiencePickNoResult.setVisibility(View.GONE);
            audiencePickRowAdapter.removeLoading();
            audiencePickRowAdapter.addAllItems(audiencePickList);
            AudiencePickRecyclerView.setVisibility(View.VISIBLE);
        }
        audiencePickRowAdapter.notifyDataChanged();
        isLoadingAudiencePick = false;
        audiencePickLoadingViewLayout.setVisibility(View.GONE);
    }

    private void loadLatestOfferData(boolean append) {

    }

    /**
     * Takes a page number rather than criteria. Its failure and error branches leave count
     * unchanged, so only a parsed response adds to count, through
     * populateLatestOfferArticleContent.
     */
    public void loadLatestOfferArticles(int articleItemPagination) {
    Log.i("###", "is loading offer test= ");

        ApiUtil.getInstance().newCall(ApiUtil.getLastOfferList(context, articleItemPagination)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (context == null) {
                    return;
                }

                // Showing an error
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }

                        if (latestOfferArticleItemPagination == 1) {
                            latestOfferNoResult.setVisibility(View.VISIBLE);
                            latestOfferLoadingViewLayout.setVisibility(View.GONE);
                            LatestOfferRecyclerView.setVisibility(View.GONE);
                        } else {
                            latestOfferRowAdapter.removeLoading();
                            latestOfferRowAdapter.notifyDataChanged();
                        }

                        isLoadingLatestOffer = false;
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (context == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    // Get response into just string
                    final String articleResponseData = response.body().string();

                    // Get authorization header from response (for the refresh token)
                    String authorization = response.header("Authorization");
                    if (!StringUtil.isNullOrEmpty(authorization)) {
                        ((BaseActivity) context).refreshToken(authorization);
                    }

                    final ArticleListItem[] articleList = gson.fromJson(articleResponseData, ArticleListItem[].class);

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (context == null) {
                                return;
                            }

                            populateLatestOfferArticleContent(articleList);
                            ((BaseActivity) context).endTime = System.currentTimeMillis();
                            ((BaseActivity) context).GTMTimingTracking("home-LatestOffer",(((BaseActivity) context).endTime - ((BaseActivity) context).startTime));
                        }
                    });
                } else {
                    // Response error
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (context == null) {
                                return;
                            }

                            if (latestOfferArticleItemPagination == 1) {
                                latestOfferNoResult.setVisibility(View.VISIBLE);
                                latestOfferLoadingViewLayout.setVisibility(View.GONE);
                                LatestOfferRecyclerView.setVisibility(View.GONE);
                            } else {
                                latestOfferRowAdapter.removeLoading();
                                latestOfferRowAdapter.notifyDataChanged();
                            }

                            isLoadingLatestOffer = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Counts the completion, then applies the same empty, end-of-data and new-items outcomes to
     * the latest-offer adapter.
     */
    private void populateLatestOfferArticleContent(ArticleListItem[] latestOfferArticleList) {
        ++count;
        setRefreshingData(count);
        if (latestOfferArticleList == null || latestOfferArticleList.length == 0) {
            if (latestOfferArticleItemPagination == 1) {
                latestOfferNoResult.setVisibility(View.VISIBLE);
                LatestOfferRecyclerView.setVisibility(View.GONE);
                latestOfferRowAdapter.setMoreDataAvailable(false);
            } else {
                latestOfferRowAdapter.setMoreDataAvailable(false);
                latestOfferRowAdapter.removeLoading();
            }
        } else {
            latestOfferList = new LinkedList<>(Arrays.asList(latestOfferArticleList));

            latestOfferNoResult.setVisibility(View.GONE);
            latestOfferRowAdapter.removeLoading();
            latestOfferRowAdapter.addAllItems(latestOfferList);
            LatestOfferRecyclerView.setVisibility(View.VISIBLE);
        }
        latestOfferRowAdapter.notifyDataChanged();
        isLoadingLatestOffer = false;
        latestOfferLoadingViewLayout.setVisibility(View.GONE);
    }

    /**
     * timerLastKnownLocation checks isConnected itself instead of waiting for this callback.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * Fetches top searches through the SpiceManager with a null cache key, each time the search
     * box gains focus.
     */
    private void searchTopRequest() {
        SearchTopRequest request = new SearchTopRequest(context, null);
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        getSpiceManager().execute(request, null, -1L, new searchTopRequestListener());
    }

    /**
     * Fills the popular list. A failure only shows a toast and leaves any earlier list in place,
     * and a null result changes nothing.
     */
    private class searchTopRequestListener implements RequestListener<SearchTop[]> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            String errMessage = AppUtil.getSpiceRequestExceptionMsg(HomeFragment.context, spiceException);
            Toast.makeText(HomeFragment.context, errMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestSuccess(SearchTop[] searchTopList) {
            if (searchTopList != null) {
                List<SearchTop> mList = new ArrayList<>(Arrays.asList(searchTopList));

                // Keywords are copied in server order, so position i in the list view maps to
                // popularSearchList[i] in the click handler.
                final String[] popularSearchList = new String[searchTopList.length];
                for (int i = 0; i < searchTopList.length; i++)
                    popularSearchList[i] = mList.get(i).getKeyword();

                PopularSearchAdapter adapter = new PopularSearchAdapter(HomeFragment.context, popularSearchList);
                popularSearchListView.setAdapter(adapter);
                popularSearchListView.setExpanded(true);
                adapter.notifyDataSetChanged();
                noPopularSearch.setVisibility(View.GONE);

                popularSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // A tap fills the box, resets both filters to index 0 when both lists have
                    // loaded, hides the keyboard, saves the keyword as a recent search and runs
                    // the search.
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        ((BaseActivity) context).TrackerEventNew("Search Page","Clicked Popular Search Item");
                        searchEditText.setText(popularSearchList[position]);

                        if (locationArray != null && cuisineArray != null) {
                            locationSpinner.setSpinnerPrompt(locationArray[0]);
                            defaultFilterCriteria.setState(locationArray[0]);
                            cuisineSpinner.setSpinnerPrompt(cuisineArray[0]);
                            defaultFilterCriteria.setCuisine(cuisineArray[0]);
                        }

                        InputMethodManager imm = (InputMethodManager) HomeFragment.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEditText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        LocalCacheManager.addSearchedKeywords(context, popularSearchList[position]);
                        setupRecentSearch();

                        searchEditText.setText(popularSearchList[position]);
                        searchRequest(HomeFragment.context, popularSearchList[position], defaultFilterCriteria);
                    }
                });

            }
        }
    }

    /**
     * Rebuilds the recent list from the cache. With saved keywords, a new adapter is stored in
     * popularSearchAdapter, and the click handler reads the tapped keyword from that field. With
     * none, the empty label is shown, but the previous adapter stays on the list view.
     */
    public void setupRecentSearch() {
        savedSearchedKeywords = LocalCacheManager.getSearchedKeywords(context);

        if (savedSearchedKeywords != null && savedSearchedKeywords.length != 0) {
            PopularSearchAdapter adapter = popularSearchAdapter = new PopularSearchAdapter(context, savedSearchedKeywords);
            recentSearchListView.setAdapter(adapter);
            recentSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    ((BaseActivity) context).TrackerEventNew("Search Page","Clicked Recent Search Item");
                    // Check if the cuisine and location is set to default and use default one
                    // if it's not set
                    if (locationArray != null && cuisineArray != null) {
                        locationSpinner.setSpinnerPrompt(locationArray[0]);
                        defaultFilterCriteria.setState(locationArray[0]);
                        cuisineSpinner.setSpinnerPrompt(cuisineArray[0]);
                        defaultFilterCriteria.setCuisine(cuisineArray[0]);
                    }

                    // A recent tap does not call addSearchedKeywords, so running a saved keyword
                    // again leaves the cache as it is.
                    searchEditText.setText(popularSearchAdapter.getPopularSearchString(position));
                    searchRequest(HomeFragment.context, popularSearchAdapter.getPopularSearchString(position), defaultFilterCriteria);
                }
            });

            recentSearchListView.setExpanded(true);
            adapter.notifyDataSetChanged();
            noRecentSearch.setVisibility(View.GONE);
        } else {
            noRecentSearch.setVisibility(View.VISIBLE);
        }
    }

    // Stops the refresh indicator once all row requests have reported back
    public void setRefreshingData(int callCount) {
        // The indicator stops only when callCount is exactly MAX_DATA_ROWS, not when it is at
        // least that. Only the completion that brings count to 5 clears it and sets refreshingData
        // to false. Later completions leave both as they are until onRefresh sets count back to 2.
        if (callCount == MAX_DATA_ROWS) {
            swipeRefreshLayout.setRefreshing(false);
            refreshingData = false;
        }
    }

    /**
     * The advanced result adapter lives on the application object rather than on this fragment,
     * and the vertical list built here displays it.
     */
    public void setupAdvancedSearchView(View view) {
        advancedSearchView = (LinearLayout) view.findViewById(R.id.advanced_result_view);
        advancedSearchRecyclerView = (RecyclerView) view.findViewById(R.id.search_result);
        advancedSearchNoResult = (LinearLayout) view.findViewById(R.id.advanced_result_no_data);

        mLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL, false);

        ((DataController) context.getApplicationContext()).advancedSearchResultAdapter = new AdvancedSearchResultAdapter(context, advancedSearchResultList);
        advancedSearchRecyclerView.setLayoutManager(mLayoutManager);
        advancedSearchRecyclerView.setAdapter(((DataController) context.getApplicationContext()).advancedSearchResultAdapter);
    }

    /**
     * Shows progress, resets the quick filters to index 0, keeps the criteria for the next filter
     * launch and starts the request. Setting the box text afterwards does not run a keyword
     * search, since only the keyboard search action does that.
     */
    public void toLoadAdvancedSearch(AdvancedSearchCriteria criteria) {
        showProgressDialog();
        // Check if the cuisine and location is set to default and use default one
        // if it's not set
        if (locationArray != null && cuisineArray != null) {
            locationSpinner.setSpinnerPrompt(locationArray[0]);
            defaultFilterCriteria.setState(locationArray[0]);
            cuisineSpinner.setSpinnerPrompt(cuisineArray[0]);
            defaultFilterCriteria.setCuisine(cuisineArray[0]);
        }
        advancedSearchCriteria = criteria;
        advancedSearchRequest(context, criteria);
        searchEditText.setText(criteria.getSearchKeyword());
    }

    /**
     * The context parameter shadows the static field and must be a DashboardActivity. The shared
     * adapter is emptied before the request, so old results are gone while it runs.
     */
    public void advancedSearchRequest(Context context, AdvancedSearchCriteria criteria) {
        ((DataController) context.getApplicationContext()).advancedSearchResultAdapter.clearAllItems();
        ((DataController) context.getApplicationContext()).advancedSearchResultAdapter.notifyDataSetChanged();

        AdvancedSearchRequest request = new AdvancedSearchRequest(context, criteria);
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        ((DashboardActivity) context).getSpiceManager().execute(request, null, -1L, new advancedSearchRequestListener());
    }

    /**
     * A null or empty result shows the no-result layout. Otherwise the list field is replaced and
     * the items are added to the shared adapter. Both paths hide the keyword results and the row
     * content, lock both spinners and dismiss the progress dialog.
     */
    public void populateAdvancedSearchResult(ArticleListItem[] advancedSearchRequestResult) {
        if (advancedSearchRequestResult == null || advancedSearchRequestResult.length <= 0) {
            advancedSearchNoResult.setVisibility(View.VISIBLE);
            advancedSearchRecyclerView.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
            advancedSearchView.setVisibility(View.VISIBLE);
        } else {
            advancedSearchResultList = new LinkedList<>(Arrays.asList(advancedSearchRequestResult));

            try {

                advancedSearchNoResult.setVisibility(View.GONE);
                advancedSearchRecyclerView.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
                ((DataController) context.getApplicationContext()).advancedSearchResultAdapter.addAllItems(advancedSearchResultList);
                ((DataController) context.getApplicationContext()).advancedSearchResultAdapter.notifyDataSetChanged();

                advancedSearchView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cuisineSpinner.setEnabled(false);
        locationSpinner.setEnabled(false);

        dismissProgressDialog();
    }

    public void setupResult(View view) {
        searchView = (LinearLayout) view.findViewById(R.id.result_view);
        searchRecyclerView = (RecyclerView) view.findViewById(R.id.result);
        searchNoResult = (LinearLayout) view.findViewById(R.id.result_no_data);

        searchAdapter = new SearchListAdapter(context, searchHitsList);

        // A fixed size lets RecyclerView skip measuring itself again when only its items change.
        searchRecyclerView.setHasFixedSize(true);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        searchRecyclerView.setAdapter(searchAdapter);
    }

    /**
     * Clearing focus first runs the lost-focus branch of the focus listener, which shows the row
     * content and unlocks the spinners. The result callbacks then switch to the result view and,
     * on success, lock the spinners again. The adapter is emptied before the request.
     */
    public void searchRequest(Context context, String keyword, ArticleFilterCriteria criteria) {
        searchEditText.clearFocus();
        searchAdapter.clearAllItems();

        showProgressDialog();

        SearchRequest request = new SearchRequest(context, keyword, criteria, null);
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        ((DashboardActivity) context).getSpiceManager().execute(request, null, -1L, new searchRequestListener());
    }

    /**
     * Failure shows the keyword result area with its no-result view and a toast. Success with a
     * null result or no hits shows the same no-result view without a toast; otherwise
     * populateSearchResult shows the hits.
     */
    private class searchRequestListener implements RequestListener<Search> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e("Search", "Search Failed");
            spiceException.printStackTrace();

            dismissProgressDialog();

            searchView.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            searchRecentPopularContent.setVisibility(View.GONE);
            searchRecyclerView.setVisibility(View.GONE);
            searchNoResult.setVisibility(View.VISIBLE);
            advancedSearchView.setVisibility(View.GONE);

            String errMessage = AppUtil.getSpiceRequestExceptionMsg(context, spiceException);
            Toast.makeText(context, errMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestSuccess(Search searchRequestResult) {
            Log.e("Search", "Search Success");
            if ((searchRequestResult == null) || (searchRequestResult.getSearchHits().size() <= 0)) {
                searchRecentPopularContent.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchRecyclerView.setVisibility(View.GONE);
                advancedSearchView.setVisibility(View.GONE);
                searchNoResult.setVisibility(View.VISIBLE);
                dismissProgressDialog();
            } else {
                populateSearchResult(searchRequestResult.getSearchHits());
            }
        }
    }

    /**
     * Failure and an empty success both show the advanced no-result layout and dismiss progress. A
     * non-empty result goes to populateAdvancedSearchResult, and any exception from it is logged.
     */
    public class advancedSearchRequestListener implements RequestListener<ArticleListItem[]> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            frameLayout.setVisibility(View.GONE);
            searchEditText.clearFocus();
            dismissProgressDialog();
            advancedSearchView.setVisibility(View.VISIBLE);
            advancedSearchNoResult.setVisibility(View.VISIBLE);
            advancedSearchRecyclerView.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(ArticleListItem[] advancedSearchRequestResult) {
            searchEditText.clearFocus();
            if (advancedSearchRequestResult != null && advancedSearchRequestResult.length > 0) {
                try {
                    populateAdvancedSearchResult(advancedSearchRequestResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                dismissProgressDialog();
                advancedSearchView.setVisibility(View.VISIBLE);
                advancedSearchNoResult.setVisibility(View.VISIBLE);
                advancedSearchRecyclerView.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows only the keyword result list, adds the hits to the adapter that searchRequest emptied,
     * locks the spinners and dismisses progress.
     */
    private void populateSearchResult(List<SearchHits> searchHitsList) {
        searchRecentPopularContent.setVisibility(View.GONE);
        frameLayout.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        searchRecyclerView.setVisibility(View.VISIBLE);
        searchNoResult.setVisibility(View.GONE);
        advancedSearchView.setVisibility(View.GONE);
        searchAdapter.addAllItems(searchHitsList);
        searchAdapter.notifyDataSetChanged();

        cuisineSpinner.setEnabled(false);
        locationSpinner.setEnabled(false);

        dismissProgressDialog();
    }

    /**
     * A network failure or non-success response only counts toward MAX_DATA_ROWS, and the spinner
     * keeps its current items. On success, DEFAULT_FILTER_VALUE is placed at index 0. For example,
     * server names [A, B] become [DEFAULT_FILTER_VALUE, A, B]. An empty or null list falls back to
     * the bundled array.
     */
    public void cuisinesListRequest() {
        ApiUtil.getInstance().newCall(ApiUtil.getCuisineList(context)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (context == null) {
                    return;
                }

                // The list still counts toward MAX_DATA_ROWS, as a failed row does.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }

                        count++;
                        setRefreshingData(count);
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (context == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    // Get response into just string
                    final String articleResponseData = response.body().string();

                    final AdvancedSearchChoices[] cuisineList = gson.fromJson(articleResponseData, AdvancedSearchChoices[].class);

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (context == null) {
                                return;
                            }

                            String[] cuisine_list_name;

                            // Index 0 holds the default value and the server names follow, shifted
                            // by one, so 3 names fill a 4-slot array.
                            if ((cuisineList != null) && (cuisineList.length > 0)) {
                                cuisine_list_name = new String[cuisineList.length+1];
                                cuisine_list_name[0] = DEFAULT_FILTER_VALUE;
                                List<AdvancedSearchChoices> listCuisineName = new LinkedList<>(Arrays.asList(cuisineList));

                                for (int i = 0; i < listCuisineName.size(); i++)
                                    cuisine_list_name[i+1] = listCuisineName.get(i).getName();
                            } else {
                                // The bundled fallback is used as it is, without an added default
                                // entry.
                                cuisine_list_name = getResources().getStringArray(R.array.cuisines_categories);
                            }

                            populateCuisinesList(cuisine_list_name);
                        }
                    });
                } else {
                    // A non-success response is routed to onFailure, so it counts toward
                    // MAX_DATA_ROWS exactly as a network failure does.
                    onFailure(call, new IOException("Unexpected code " + response));
                }
            }
        });
    }

    /**
     * SpiceManager form of the same mapping. Its failure path only logs and adds nothing to count,
     * while success counts through populateCuisinesList.
     */
    private class cuisinesListRequestListener implements RequestListener<AdvancedSearchChoices[]> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            spiceException.printStackTrace();
        }

        @Override
        public void onRequestSuccess(AdvancedSearchChoices[] spicedAdvancedSearchChoices) {
            String[] cuisine_list_name;

            if ((spicedAdvancedSearchChoices != null) && (spicedAdvancedSearchChoices.length > 0)) {
                cuisine_list_name = new String[spicedAdvancedSearchChoices.length+1];
                cuisine_list_name[0] = DEFAULT_FILTER_VALUE;
                List<AdvancedSearchChoices> listCuisineName = new LinkedList<>(Arrays.asList(spicedAdvancedSearchChoices));
                for (int i = 0; i < listCuisineName.size(); i++)
                    cuisine_list_name[i+1] = listCuisineName.get(i).getName();

            } else {
                cuisine_list_name = getResources().getStringArray(R.array.cuisines_categories);
            }

            populateCuisinesList(cuisine_list_name);
        }
    }

    /**
     * Stores the array for index lookups and search resets, fills the spinner and shows at most 6
     * rows; a 4-item list shows 4. Every call adds one completion toward MAX_DATA_ROWS. The
     * cuisine prompt is not set here.
     */
    private void populateCuisinesList(String[] cuisine_list_name) {
        cuisineArray = cuisine_list_name;
        cuisineSpinner.setItems(cuisine_list_name);
        if (cuisine_list_name.length >= 6)
            cuisineSpinner.setVisibleItemNo(6);
        else
            cuisineSpinner.setVisibleItemNo(cuisine_list_name.length);
        // A tap is applied only when no full load is running. It updates the prompt, the shared
        // criteria (with page 1) and the activity's selected cuisine, re-enables paging for three
        // rows and reloads them. During a load the tap is undone: the prompt returns to the stored
        // selection, or shows the tapped item when that selection is the empty string.
        cuisineSpinner.setOnItemClickListener((adapterView, view, pos, l) -> {
            try {
                String cuisine = cuisineArray[pos];
                Log.e("cuisineSel", "Selection: "+cuisine);
                if (!refreshingData) {
                    Log.e("cuisineSel", "Data not refreshing");
                    cuisineSpinner.setSpinnerPrompt(cuisine);
                    defaultFilterCriteria.setCuisine(cuisine);
                    defaultFilterCriteria.setPage(1);
                    ((DashboardActivity)context).selectedCuisine = cuisine;
                    setHasMoreData(1);
                    loadSelectedArticles();
                } else {
                    Log.e("cuisineSel", "Data refreshing");
                    if(((DashboardActivity)context).selectedCuisine.equals("")){
                        Log.e("cuisineSel", "Data empty");
                        cuisineSpinner.setSpinnerPrompt(cuisine);
                    } else {
                        Log.e("cuisineSel", "Data not empty");
                        cuisineSpinner.setSpinnerPrompt(((DashboardActivity) context).selectedCuisine);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        count++;
        setRefreshingData(count);
    }

    /**
     * Same flow as cuisinesListRequest, using the location endpoint and the bundled location
     * array. A failure or non-success response still counts one completion.
     */
    public void locationListRequest() {
        ApiUtil.getInstance().newCall(ApiUtil.getLocationList(context)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (context == null) {
                    return;
                }

                // The list still counts toward MAX_DATA_ROWS, as a failed row does.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }

                        count++;
                        setRefreshingData(count);
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (context == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    // Get response into just string
                    final String articleResponseData = response.body().string();

                    final AdvancedSearchChoices[] locationList = gson.fromJson(articleResponseData, AdvancedSearchChoices[].class);

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (context == null) {
                                return;
                            }

                            String[] locationName = null;

                            if ((locationList != null) && (locationList.length > 0)) {
                                locationName = new String[locationList.length+1];
                                locationName[0] = DEFAULT_FILTER_VALUE;
                                List<AdvancedSearchChoices> listLocationName = new LinkedList<>(Arrays.asList(locationList));
                                for (int i = 0; i < listLocationName.size(); i++)
                                    locationName[i+1] = listLocationName.get(i).getName();
                            } else
                                locationName = getResources().getStringArray(R.array.location_array);

                            populateLocationList(locationName);
                        }
                    });
                } else {
                    onFailure(call, new IOException("Unexpected code " + response));
                }
            }
        });
    }

    /**
     * Like populateCuisinesList, but it also sets the prompt to index 0, and its click handler
     * reads the spinner's selected item instead of indexing the array. It also adds one completion
     * toward MAX_DATA_ROWS on every call.
     */
    private void populateLocationList(String[] locationList) {
        locationArray = locationList;
        locationSpinner.setItems(locationList);
        if (locationList.length >= 6)
            locationSpinner.setVisibleItemNo(6);
        else
            locationSpinner.setVisibleItemNo(locationList.length);
        locationSpinner.setSpinnerPrompt(locationList[0]);
        locationSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                try {
                    if (!refreshingData) {
                        defaultFilterCriteria.setState(locationSpinner.getSelectedItem());
                        defaultFilterCriteria.setPage(1);
                        ((DashboardActivity)context).selectedState = locationSpinner.getSelectedItem();
                        setHasMoreData(1);
                        loadSelectedArticles();
                    } else {
                        // During a load the prompt returns to the stored state, or to index 0 when
                        // the stored state is the empty string.
                        if(((DashboardActivity)context).selectedState.equals(""))
                            locationSpinner.setSpinnerPrompt(locationArray[0]);
                        else
                            locationSpinner.setSpinnerPrompt(((DashboardActivity)context).selectedState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        count++;
        setRefreshingData(count);
    }

    /**
     * Fills occasionArray for the filter screen. It takes no part in count: failures are ignored,
     * a non-success response leaves the array as it was, and the array is assigned on the OkHttp
     * callback thread. Server names are stored without a default entry, so [X, Y] stays [X, Y].
     */
    public void occasionListRequest() {
        ApiUtil.getInstance().newCall(ApiUtil.getOccasionList(context)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (context == null) {
                    return;
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (context == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    // Get response into just string
                    final String articleResponseData = response.body().string();

                    final AdvancedSearchChoices[] occasionList = gson.fromJson(articleResponseData, AdvancedSearchChoices[].class);

                    if ((occasionList != null) && (occasionList.length > 0)) {
                        String[] occasionArr = new String[occasionList.length];
                        List<AdvancedSearchChoices> listOccasionName = new LinkedList<>(Arrays.asList(occasionList));
                        for (int i = 0; i < listOccasionName.size(); i++)
                            occasionArr[i] = listOccasionName.get(i).getName();
                        occasionArray = occasionArr;
                    } else
                        occasionArray = getResources().getStringArray(R.array.occasions_categories);
                }
            }
        });
    }

    /**
     * SpiceManager form of the occasion mapping. It returns early once the fragment is detached.
     */
    private class occasionListRequestListener implements RequestListener<AdvancedSearchChoices[]> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (context == null) {
                return;
            }

            spiceException.printStackTrace();
        }

        @Override
        public void onRequestSuccess(AdvancedSearchChoices[] spicedAdvancedSearchChoices) {
            if (context == null) {
                return;
            }

            if ((spicedAdvancedSearchChoices != null) && (spicedAdvancedSearchChoices.length > 0)) {
                String[] occasionArr = new String[spicedAdvancedSearchChoices.length];
                List<AdvancedSearchChoices> listOccasionName = new LinkedList<>(Arrays.asList(spicedAdvancedSearchChoices));
                for (int i = 0; i < listOccasionName.size(); i++)
                    occasionArr[i] = listOccasionName.get(i).getName();
                occasionArray = occasionArr;
            } else {
                occasionArray = getResources().getStringArray(R.array.occasions_categories);
            }
        }
    }

    /**
     * Returns to the row view: clearing focus runs the lost-focus branch of the focus listener,
     * and emptying the box means the next focus starts from a blank search.
     */
    public void enableSpinners() {
        searchEditText.clearFocus();
        searchEditText.setText("");
        cuisineSpinner.setEnabled(true);
        locationSpinner.setEnabled(true);
    }

    /**
     * Steps the interstitial counter, then adds a detail fragment on top of the main container.
     * The application's homeRestaurantCount gives each added fragment a unique tag; for example, 3
     * becomes 4 and the tag is "HOME4". Because the fragment is added rather than replaced, the
     * fragments underneath stay in place.
     */
    public void populateFeaturedDetailedData(List<FeaturedListItem> featuredArticleList, FeaturedListItem featuredItem, int where, boolean isSearch) {
        DataController.stepInterstitial();
        ((DataController) context.getApplicationContext()).homeRestaurantCount++;

        FeaturedDetailFragment featuredDetailFragment = new FeaturedDetailFragment();
        featuredDetailFragment = featuredDetailFragment.newInstance(context, "featured", featuredArticleList, featuredItem, where, null, featuredArticleItemPagination, isSearch);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.left_to_right, R.anim.right_to_left)
                .add(R.id.main_fragment_container, featuredDetailFragment, "HOME"+((DataController) context.getApplicationContext()).homeRestaurantCount);
        fragmentTransaction.commit();
    }

    /**
     * Adds a restaurant info fragment with the given arguments under the next "HOME" tag, without
     * the interstitial step that the featured detail and search paths take.
     */
    public void populatedRestaurantInfo(Bundle detailData) {
        ((DataController) context.getApplicationContext()).homeRestaurantCount++;

        restaurantInfoFragment = new RestaurantInfoFragment();
        restaurantInfoFragment.setArguments(detailData);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.left_to_right, R.anim.right_to_left)
                .add(R.id.main_fragment_container, restaurantInfoFragment, "HOME"+((DataController) context.getApplicationContext()).homeRestaurantCount);
        fragmentTransaction.commit();
    }

    /**
     * Adds a reservation fragment and keeps it in makeReservationFragment, which onResume calls
     * later.
     */
    public void populatedBooking(Bundle detailData) {
        ((DataController) context.getApplicationContext()).homeRestaurantCount++;

        makeReservationFragment = new MakeReservationFragment();
        makeReservationFragment.setArguments(detailData);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.left_to_right, R.anim.right_to_left)
                .add(R.id.main_fragment_container, makeReservationFragment, "HOME"+((DataController) context.getApplicationContext()).homeRestaurantCount);
        fragmentTransaction.commit();
    }

    /**
     * Builds the reservation fragment in the same way as populatedBooking, with its own arguments,
     * and also replaces makeReservationFragment.
     */
    public void populatedReservation(Bundle detailData) {
        ((DataController) context.getApplicationContext()).homeRestaurantCount++;

        makeReservationFragment = new MakeReservationFragment();
        makeReservationFragment.setArguments(detailData);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.left_to_right, R.anim.right_to_left)
                .add(R.id.main_fragment_container, makeReservationFragment, "HOME"+((DataController) context.getApplicationContext()).homeRestaurantCount);
        fragmentTransaction.commit();
    }

    /**
     * Static, so it goes through the static context and the activity's support fragment manager.
     * It works only while a HomeFragment is attached and context is non-null.
     */
    public static void populatedSearch(String keyword) {
        DataController.stepInterstitial();
        ((DataController) context.getApplicationContext()).homeRestaurantCount++;

        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.left_to_right, R.anim.right_to_left);

        SearchFragment searchFragment = new SearchFragment();

        fragmentTransaction.add(R.id.main_fragment_container, searchFragment.newInstance(keyword), "HOME"+((DataController) context.getApplicationContext()).homeRestaurantCount).commit();
    }

    /**
     * Adds an our-pick fragment, with no arguments, under the next "HOME" tag.
     */
    public void populatedOurPickInfo() {
        ((DataController) context.getApplicationContext()).homeRestaurantCount++;

        ourPickFragment = new OurPickFragment();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.left_to_right, R.anim.right_to_left)
                .add(R.id.main_fragment_container, ourPickFragment, "HOME"+((DataController) context.getApplicationContext()).homeRestaurantCount);
        fragmentTransaction.commit();
    }

    // Validates the stored token before loading the rows
    private void checkToken() {
        // The check runs on OkHttp's callback thread, while the row loaders touch adapters and
        // views and must run on the UI thread; the shared runnable is posted there from every
        // outcome.
        ApiUtil.getInstance().newCall(ApiUtil.getCheckToken(context)).enqueue(new Callback() {
            // Every outcome loads the rows, on the UI thread.
            private final Runnable loadRows = new Runnable() {
                @Override
                public void run() {
                    if (context == null) {
                        return;
                    }

                    loadOurPickData(false);
                    loadFeaturedData(false);
                    loadAudiencePickData(false);
                    loadLatestOfferData(false);
                    loadNearbyData(false);
                }
            };

            @Override
            public void onFailure(Call call, IOException e) {
                if (context == null) {
                    return;
                }

                Log.d(TAG, "checkToken onFailure");
                // Without a check the rows still load, as they do with no login.
                context.runOnUiThread(loadRows);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (context == null) {
                    return;
                }

                // The body is read before the status check because the error branch compares it,
                // and an OkHttp response body can be read only once.
                String result = response.body().string();
                Log.d(TAG, "response.body: " + result);
                if (response.isSuccessful()) {
                    // Get authorization header from response (for the refresh token)
                    String authorization = response.header("Authorization");
                    // A refreshed token from the header is stored before the row loaders are
                    // posted.
                    if (!StringUtil.isNullOrEmpty(authorization)) {
                        ((BaseActivity) context).refreshToken(authorization);
                    }
                    Log.d(TAG, "checkToken onResponse success");
                    context.runOnUiThread(loadRows);
                } else {
                    Log.d(TAG, "checkToken onResponse !success");
                    // The match is exact string equality, so a body with different spacing or
                    // extra fields does not count as an invalid token. The rows load either way.
                    if (result.equals("{\"error\":\"token_invalid\"}")) {
                        LocalCacheManager.setSessionExpired(context);
                    }
                    context.runOnUiThread(loadRows);
                }
            }
        });
    }

    /**
     * Copies the first profile's name, email and id into the application object, turning the id
     * into a string by concatenation. Failures are ignored.
     */
    private class profileRequestListener implements RequestListener<Users> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (context == null) {
                return;
            }

        }
        @Override
        public void onRequestSuccess(Users users) {
            if (context == null) {
                return;
            }

            if (context != null) {
                item = users.getProfiles().get(0);
                ((DataController) context.getApplication()).userName = item.getName();
                ((DataController) context.getApplication()).userEmail = item.getEmail();
                ((DataController) context.getApplication()).userId = item.getId() + "";
            }
        }
    }
}
