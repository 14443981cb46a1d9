/*
 * Shows one restaurant's detail page. onCreateView reads the restaurant id from the arguments and
 * starts a RoboSpice request. Its success listener stores the first returned ArticleListItem in
 * item, builds its video list and calls startSetup, which fills the toolbar, map, media grid,
 * booking spinners, description, social links, hours, tags, favourite and like state, reviews and
 * comments. User actions then start further requests (favourite, like, time slots) or activities
 * (upload, report, write comment, gallery, web view). The host activity is held in context from
 * onAttach to onDetach, and every request callback returns early once it is null. Most methods
 * read item, so they only work after a successful load.
 */
package com.braravia.jjcm.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.GalleryActivity;
import com.braravia.jjcm.activity.ReportActivity;
import com.braravia.jjcm.activity.UploadGalleryActivity;
import com.braravia.jjcm.activity.WebViewActiviy;
import com.braravia.jjcm.activity.WriteCommentActivity;
import com.braravia.jjcm.activity.ZoomablePhotoGalleryActivity;
import com.braravia.jjcm.adapter.CommentListAdapter;
import com.braravia.jjcm.adapter.RestaurantPhotoGalleryGridViewAdapter;
import com.braravia.jjcm.fragment_base.FavouriteMainFragment;
import com.braravia.jjcm.fragment_base.HomeFragment;
import com.braravia.jjcm.model.ArticleListItem;
import com.braravia.jjcm.model.Comment;
import com.braravia.jjcm.model.FavouriteRestaurant;
import com.braravia.jjcm.model.Like;
import com.braravia.jjcm.model.MediaManagement;
import com.braravia.jjcm.model.Operating;
import com.braravia.jjcm.model.Recommendation;
import com.braravia.jjcm.model.RecommendationDesc;
import com.braravia.jjcm.model.RestaurantKeywords;
import com.braravia.jjcm.model.TimeSlot;
import com.braravia.jjcm.model.TimeSlotItem;
import com.braravia.jjcm.model.UserLiked;
import com.braravia.jjcm.request.GetRestaurantInfoRequest;
import com.braravia.jjcm.request.LikeRestaurantRequest;
import com.braravia.jjcm.request.OoyalaDetailRequest;
import com.braravia.jjcm.request.RestaurantAddFavouriteRequest;
import com.braravia.jjcm.request.RestaurantDeleteFavouriteRequest;
import com.braravia.jjcm.request.TimeSlotRequest;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.DateTimeUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.Singleton;
import com.braravia.jjcm.util.StringUtil;
import com.braravia.jjcm.util.VolleyHelper;
import com.braravia.jjcm.widget.CommentsDialog;
import com.braravia.jjcm.widget.ExpandableHeightListView;
import com.braravia.jjcm.widget.FlowLayoutDetail;
import com.braravia.jjcm.widget.ReviewDialog;
import com.android.volley.toolbox.NetworkImageView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.melnykov.fab.FloatingActionButton;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.pixplicity.multiviewpager.MultiViewPager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * The fragment keeps all screen state in fields instead of saved-state bundles. With
 * setRetainInstance(true) the same instance, and therefore item, isLiked and currentTimeSlot,
 * survives a configuration change while the views are rebuilt by onCreateView.
 */
public class RestaurantInfoFragment extends Fragment {

    /**
     * Caps how many reviews and how many comments appear inline. With the value 1, a list of three
     * entries shows its first entry plus the matching "more" button, and a list of exactly one
     * shows that entry with the button hidden.
     */
    private static final int TOTAL_PREVIEW_COMMENTS = 1;
    /**
     * Request code for WriteCommentActivity. It is started through the activity's
     * startActivityForResult, so the result is delivered to the host activity, not to this
     * fragment.
     */
    private static final int RESRAURANT_INFO_COMMENT_REQUEST_CODE = 101;
    /**
     * Request code for ReportActivity, started through the host activity in the same way, so the
     * activity receives the result.
     */
    private static final int REPORT_REQUEST_CODE = 105;
    private static final int RESERVATIONS_UPCOMING = 92;
    private static final int FOOD_TYPE = 2;
    /**
     * Passed to CommentListAdapter, ReviewDialog and CommentsDialog so they know the entries
     * belong to a restaurant rather than another article kind.
     */
    private static final int RESTAURANT_TYPE = 1;
    private Spinner operatingHourSpinner;
    private Spinner timeSpinner;
    private Spinner dateSpinner;
    private Spinner paxSpinner;
    private ArrayAdapter operatingHourAA;
    private ArrayAdapter timeAdapter;
    private ArrayAdapter paxAdapter;
    private ArrayAdapter dateAdapter;
    private ScrollView mainScrollView;
    private LinearLayout dataLoadingLayout;
    private LinearLayout restaurantInfoContent;
    private SlidingUpPanelLayout uploadPanelLayout;
    private MultiViewPager pager;
    /**
     * Sliding upload panel steps: albumMenu asks food or menu, methodMenu asks camera or library.
     * Only one of the two is visible at a time.
     */
    private LinearLayout chooseFromLibraryPanel, takePhotoPanel, makeReservationLinear;
    private LinearLayout albumMenu, methodMenu, foodPanel, menuPanel;
    private Button uploadMediaBtn;
    /**
     * Either "food" or "menu", set by the first upload step and forwarded as the "foodOrMenu"
     * extra. It stays null if the user reaches the second step without choosing, which the shown
     * listeners do not allow because methodMenu is only shown by those choices.
     */
    private String foodOrMenu;
    private View openIndicator;
    private View closeIndicator;
    private ImageView callImageView, favImageView, shareImageView, instagramImageView, facebookImageView, iconImgView;
    private NetworkImageView itemImageView;
    private TextView openCloseIndicator, priceTextView, addressDetailTextView;
    private TextView phoneNumberTextView;
    private TextView totalLikeTextView, noCommentTextView, noReviewTextView, noNetworkTextView;
    private TextView wrongInfTxt, toolbarTitle;
    private LinearLayout layoutNoNetwork;
    private Button makeReservation, retryButton, startNavigationBtn;
    private Button moreCommentsBtn;
    private LinearLayout linearContactIcon, layoutFeaturedReview;
    private Button moreReviewsBtn;
    private ExpandableHeightListView commentsListView;
    private ExpandableHeightListView reviewsListView;
    private FloatingActionButton fab;
    private ReviewDialog reviewDialog;
    private CommentsDialog commentsDialog;
    private FlowLayoutDetail tagFlowLayout;
    private WebView webView;
    private GridView photoGalleryGridView;
    private Toolbar toolbar;
    private ImageView toolbarIcon;
    /**
     * Date string sent with the time-slot request, in the form "yyyy/MM/dd 00:00:00", built when a
     * date is picked.
     */
    private String selectedTime;

    /**
     * Last time-slot response that contained at least one slot. The pax spinner indexes its slots
     * by the selected time position, so its order must match the time spinner's entries.
     */
    private TimeSlot currentTimeSlot;
    private GoogleMap maps;
    /**
     * Host activity, set in onAttach and cleared in onDetach. Request listeners check it for null
     * so late network callbacks after the fragment leaves do not touch views or cast a missing
     * activity.
     */
    private Activity context;
    private View rootView;
    /**
     * Restaurant shown on the page. It is null until the first successful load, and nearly every
     * setup method and click handler dereferences it.
     */
    private ArticleListItem item;
    /**
     * Whether the current user likes this restaurant, as shown on screen. The click handler flips
     * it before the server answers, and the like request listener reads it to decide what to
     * report or undo.
     */
    private Boolean isLiked;
    private RecommendationDesc translatedArticleItem;
    /**
     * Wall-clock milliseconds used for load timing. startTime is taken in onCreateView and endTime
     * when the info request returns; their difference goes to GTMTimingTracking.
     */
    public long startTime, endTime;
    private String previousTitle;
    private String restaurantId;
    /**
     * True when the page was opened from a reservation flow; it keeps the reservation panel hidden
     * and skips waiting on the booking spinners.
     */
    private Boolean isFromReservation;
    private GoogleApiClient client;
    private ObservableScrollView mScrollView;
    /**
     * Set to true once an info load attempt has finished, on the failure path, the empty-result
     * path and startSetup alike.
     */
    public Boolean loadSuccess = false;


    /**
     * Single placeholder entry shown in the time spinner before slots arrive and when the server
     * returns none.
     */
    private String[] time = {"-"};

    /**
     * Party-size choices used when a slot reports zero available pax.
     */
    private String[] pax = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, then keeps the instance across configuration changes and asks for
        // onCreateOptionsMenu to be called so the share item appears.
        rootView = inflater.inflate(R.layout.nearby_detail_activity, container, false);
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Views must be bound before loadRestaurantInfoRequest runs, since it toggles
        // dataLoadingLayout, restaurantInfoContent and fab right away.
        initializeComponents();

        // Arguments are required: without them getArguments() returns null and the next line
        // throws. "restaurant_id" is passed to the request, and "isFromReservation" defaults to
        // false when absent.
        Bundle arguments = getArguments();
        restaurantId = arguments.getString("restaurant_id");
        previousTitle = arguments.getString("previous_title");
        isFromReservation = arguments.getBoolean("isFromReservation", false);
        // Start of the load timer. A later retry reuses this value, so the reported time includes
        // any time spent on the error screen.
        startTime = System.currentTimeMillis();
        loadRestaurantInfoRequest(restaurantId);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Looks up every view once and stores it in a field. mainScrollView and mScrollView are the
     * same view under two types: one is used for touch interception by the map, the other for the
     * scroll-to-top button.
     */
    private void initializeComponents() {
        dataLoadingLayout = rootView.findViewById(R.id.layout_data_loading);
        restaurantInfoContent = rootView.findViewById(R.id.restaurant_info_content);
        linearContactIcon = rootView.findViewById(R.id.contact_icon);
        layoutNoNetwork = rootView.findViewById(R.id.layout_no_network);
        layoutFeaturedReview = rootView.findViewById(R.id.food_review_linear);
        albumMenu = rootView.findViewById(R.id.food_or_menu);
        methodMenu = rootView.findViewById(R.id.camera_or_gallery);
        foodPanel = rootView.findViewById(R.id.food_panel);
        menuPanel = rootView.findViewById(R.id.menu_panel);
        makeReservationLinear = rootView.findViewById(R.id.make_reservation_linear);
        takePhotoPanel = rootView.findViewById(R.id.take_photo_video_panel);
        chooseFromLibraryPanel = rootView.findViewById(R.id.choose_from_library_panel);
        // Initial upload-panel state: the food/menu choice is shown and the camera/library choice
        // hidden. The no-network layout starts hidden until a load fails.
        albumMenu.setVisibility(LinearLayout.VISIBLE);
        methodMenu.setVisibility(LinearLayout.GONE);
        layoutNoNetwork.setVisibility(View.GONE);
        openCloseIndicator = rootView.findViewById(R.id.open_close);
        priceTextView = rootView.findViewById(R.id.txt_detail_price);
        addressDetailTextView = rootView.findViewById(R.id.address_detail_text_view);
        phoneNumberTextView = rootView.findViewById(R.id.txt_phone_number);
        noCommentTextView = rootView.findViewById(R.id.no_any_comment);
        noReviewTextView = rootView.findViewById(R.id.no_any_review);
        totalLikeTextView = rootView.findViewById(R.id.txt_total_like);
        wrongInfTxt = rootView.findViewById(R.id.wrong_information_txt);
        noNetworkTextView = rootView.findViewById(R.id.txt_no_network);
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        startNavigationBtn = rootView.findViewById(R.id.action_get_directions);
        moreReviewsBtn = rootView.findViewById(R.id.btn_load_more_reviews);
        moreCommentsBtn = rootView.findViewById(R.id.btn_load_more_comments);
        makeReservation = rootView.findViewById(R.id.action_make_reservation);
        uploadMediaBtn = rootView.findViewById(R.id.action_upload_media);
        retryButton = rootView.findViewById(R.id.btn_retry);
        openIndicator = rootView.findViewById(R.id.open_indicator);
        closeIndicator = rootView.findViewById(R.id.close_indicator);
        itemImageView = rootView.findViewById(R.id.img_detail_title);
        facebookImageView = rootView.findViewById(R.id.img_icon_facebook);
        instagramImageView = rootView.findViewById(R.id.img_icon_instagram);
        favImageView = rootView.findViewById(R.id.action_favourite);
        callImageView = rootView.findViewById(R.id.action_call);
        viewColor = rootView.findViewById(R.id.like_color);
        toolbarIcon = rootView.findViewById(R.id.toolbar_icon);
        shareImageView = rootView.findViewById(R.id.img_icon_share);
        iconImgView = rootView.findViewById(R.id.featured_icon_img);

        uploadPanelLayout = rootView.findViewById(R.id.sliding_layout);
        // Enables the sliding panel so upload buttons can expand it and taps outside can collapse
        // it.
        uploadPanelLayout.setEnabled(true);

        pager = rootView.findViewById(R.id.pager);
        mainScrollView = rootView.findViewById(R.id.scroll_view_content);
        commentsListView = rootView.findViewById(R.id.list_detail_comment);
        reviewsListView = rootView.findViewById(R.id.list_detail_review);
        commentsListView.setExpanded(true);
        reviewsListView.setExpanded(true);
        tagFlowLayout = rootView.findViewById(R.id.flow_category);
        mScrollView = rootView.findViewById(R.id.scroll_view_content);
        webView = rootView.findViewById(R.id.web_detail_description);
        fab = rootView.findViewById(R.id.fab);
        toolbar = rootView.findViewById(R.id.toolbar);
        // Listeners are registered before item exists. Handlers that read item (reservation,
        // upload, navigation, share) depend on the load having succeeded by the time they are
        // clicked.
        addEventListener();
    }

    private void addEventListener() {

        // A tap on the faded area behind the expanded panel collapses it.
        uploadPanelLayout.setFadeOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                uploadPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        // Opens the upload panel and resets it to the first step, so reopening after a
        // half-finished choice starts again from food/menu.
        uploadMediaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) context).TrackerEventNew("Restaurant Detail Page", "Clicked Upload Media Button");
                uploadPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                methodMenu.setVisibility(LinearLayout.GONE);
                albumMenu.setVisibility(LinearLayout.VISIBLE);
            }
        });

        // Second step of the upload flow: records "food" and swaps to the camera/library choice.
        foodPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).TrackerEventNew("Restaurant Detail Page", "Clicked Upload Media (Food) Button");
                methodMenu.setVisibility(LinearLayout.VISIBLE);
                albumMenu.setVisibility(LinearLayout.GONE);
                foodOrMenu = "food";
            }
        });

        // Same as the food choice but records "menu" for the upload activity.
        menuPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).TrackerEventNew("Restaurant Detail Page", "Clicked Upload Media (Menu) Button");
                methodMenu.setVisibility(LinearLayout.VISIBLE);
                albumMenu.setVisibility(LinearLayout.GONE);
                foodOrMenu = "menu";
            }
        });

        // Booking needs a logged-in user; with no cached login data a sign-in dialog appears
        // instead.
        makeReservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalCacheManager.getInstance();
                if (LocalCacheManager.getLoginData(context) == null) {
                    ((BaseActivity) context).createTokenNothingDialog(context);
                } else {
                    ((BaseActivity) context).TrackerEventNew("Restaurant Detail Page", "Clicked Make Reservation Button");
                    // The whole item is serialised with Gson into the bundle, so the booking
                    // fragment gets a snapshot of the restaurant as currently held, including
                    // local like changes.
                    Gson gson = new Gson();
                    String myJson = gson.toJson(item);
                    Bundle bundle = new Bundle();
                    bundle.putString("item", myJson);
                    bundle.putBoolean("isFromRestaurant", true);
                    // Picks the booking fragment that belongs to the current dashboard tab: the
                    // home-tab variant when on HOME_TAB_POSITION, otherwise the favourite-tab
                    // variant. The cast assumes the host is a DashboardActivity.
                    if (DashboardActivity.getCurrentPosition() == DashboardActivity.HOME_TAB_POSITION) {
                        ((DashboardActivity) context).changeBookingFragment(bundle);
                    } else {
                        ((DashboardActivity) context).changeFavouriteBookingFragment(bundle);
                    }
                }
            }
        });

        // Starts UploadGalleryActivity in camera mode with the restaurant id and the chosen
        // food/menu category. The activity, not the fragment, receives the AFTER_UPLOAD_MEDIA
        // result, and the panel collapses right after launching.
        takePhotoPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).TrackerEventNew("Restaurant Detail Page", "Clicked Take A Photo Button");
                Intent i = new Intent(context, UploadGalleryActivity.class);
                i.putExtra("isCamera", true);
                i.putExtra("restaurantId", item.getId());
                i.putExtra("foodOrMenu", foodOrMenu);
                context.startActivityForResult(i, DashboardActivity.AFTER_UPLOAD_MEDIA);
                uploadPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        // Library variant of the upload launch; identical except isCamera is false.
        chooseFromLibraryPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).TrackerEventNew("Restaurant Detail Page", "Clicked Photo Library  Button");
                Intent i = new Intent(context, UploadGalleryActivity.class);
                i.putExtra("isCamera", false);
                i.putExtra("restaurantId", item.getId());
                i.putExtra("foodOrMenu", foodOrMenu);
                context.startActivityForResult(i, DashboardActivity.AFTER_UPLOAD_MEDIA);
                uploadPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        // Any exception from tracking or from AppUtil.getDirection is reported as a missing
        // navigation app, since both calls share one try block.
        startNavigationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).TrackerEventNew("Restaurant Page", "Clicked on Navigate Option");
                try {
                    ((BaseActivity) context).GTMEventTracking("map", "click", item.getTitle());
                    AppUtil.getDirection(context, item.getLatitude(), item.getLongitude());
                } catch (Exception e) {
                    ((BaseActivity) context).createAlertDialog("No GPS navigation application is installed.");
                }
            }
        });

        // Floating button hides itself and scrolls the page back to the top.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.hide();
                mScrollView.fullScroll(View.FOCUS_UP);
            }
        });

        // Builds the public restaurant page URL and opens it in the in-app web view.
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalCacheManager.getInstance();
                // App language id 1 maps to "en", 2 to "bm", and any other id gives an empty
                // language code in the URL.
                int langId = LocalCacheManager.getSettings(RestaurantInfoFragment.this.getContext()).getLanguage().getLanguageId();
                String langCode = "";
                if(langId==1){
                    langCode = "en";
                }else if(langId==2){
                    langCode = "bm";
                }else {
                    langCode = "";
                }
                // The url_view_restaurant format takes, in order, the site URL, a slug, the id and
                // the language code. The slug replaces spaces with underscores and drops slashes,
                // so a title "Cafe One/Two" becomes "Cafe_OneTwo".
                String url = String.format(context.getString(R.string.url_view_restaurant), context.getString(R.string.product_site_url), item.getTitle().replace(" ", "_").replace("/", ""), item.getId()+"", langCode);
                Intent i = new Intent(context, WebViewActiviy.class);
                i.putExtra("websiteURL", url);
                i.putExtra("websiteTitle", item.getTitle());
                context.startActivity(i);
                context.overridePendingTransition(R.anim.enter, R.anim.exit);
                ((BaseActivity) context).TrackerEventNew("Restaurant Page", "Clicked Share Icon");
            }
        });
    }

    /**
     * Entry point for loading and reloading. It shows the loading layout, hides content and the
     * scroll-to-top button, and executes the request with no cache key; the listener either fills
     * the page or shows the error layout. The parameter shadows the field of the same name.
     */
    public void loadRestaurantInfoRequest(String restaurantId) {
        dataLoadingLayout.setVisibility(View.VISIBLE);
        restaurantInfoContent.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
        GetRestaurantInfoRequest restaurantRequest = new GetRestaurantInfoRequest(context, restaurantId);
        restaurantRequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        ((BaseActivity) context).getSpiceManager().execute(restaurantRequest, null, -1L, new loadRestaurantInfoRequestListener());
    }

    /**
     * Handles the restaurant info response. Failure shows the retry layout; success keeps only the
     * first result and hands it to the setup chain.
     */
    private class loadRestaurantInfoRequestListener implements RequestListener<ArticleListItem[]> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            if (context == null) {
                return;
            }

            // The helper turns the exception into a message string; the value "token_not_provided"
            // marks the stored session as expired and prompts for login. The error layout below is
            // shown in every case.
            String errMsg = AppUtil.getSpiceRequestExceptionMsg(context, spiceException);

            //Check if session expired or not
            if (errMsg.equals("token_not_provided")) {
                LocalCacheManager.getInstance();
                LocalCacheManager.setSessionExpired(context);
                ((BaseActivity) context).createTokenNothingDialog(context);
            }

            dataLoadingLayout.setVisibility(View.GONE);
            restaurantInfoContent.setVisibility(View.GONE);
            layoutNoNetwork.setVisibility(View.VISIBLE);
            // The message is derived a second time from the same exception and shown as the
            // no-network text.
            noNetworkTextView.setText(AppUtil.getSpiceRequestExceptionMsg(context, spiceException));

            loadSuccess = true;

            //retry when click
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (restaurantId != null) {
                        ((BaseActivity) context).TrackerEventNew("Restaurant Page", "Clicked Retry Icon");
                        loadRestaurantInfoRequest(restaurantId);
                    }
                }
            });
        }

        @Override
        public void onRequestSuccess(ArticleListItem[] articleListItems) {

            if (context == null) {
                return;
            }

            // Only the first element of the array is used; a null or empty array goes to the
            // no-network layout below.
            if (articleListItems != null && articleListItems.length > 0) {
                ArticleListItem data = articleListItems[0];
                // The video list is rebuilt from scratch each load so a retry does not append
                // duplicates. The short video id is added first and the full one second, and both
                // entries carry the same YouTube id; for example, both ids set gives two entries
                // and only the full id gives one.
                data.setVideos(new ArrayList<MediaManagement>());

                if (data.getOoyalaShortVideoId() != null && data.getOoyalaShortVideoId().length() > 0) {
                    MediaManagement newMedia = new MediaManagement();
                    newMedia.setOoyalaId(data.getOoyalaShortVideoId());
                    newMedia.setYoutubeVideoID(data.getYoutubeVideoID());
                    data.getVideos().add(newMedia);
                }

                if (data.getOoyalaVideoId() != null && data.getOoyalaVideoId().length() > 0) {
                    MediaManagement newMedia = new MediaManagement();
                    newMedia.setOoyalaId(data.getOoyalaVideoId());
                    newMedia.setYoutubeVideoID(data.getYoutubeVideoID());
                    data.getVideos().add(newMedia);
                }

                // The reservation panel needs a non-zero off-peak id and a page not opened from a
                // reservation; startSetup uses the same test to decide whether to keep the loading
                // layout up.
                if (data.getOffpeakID() != 0 && !isFromReservation) {
                    makeReservationLinear.setVisibility(View.VISIBLE);
                } else {
                    makeReservationLinear.setVisibility(View.GONE);
                }
                // item must be assigned before setUpOoyalaVideo, because startSetup and all detail
                // methods read it.
                item = data;
                setUpOoyalaVideo(); //call detail function
                if (previousTitle != "previous_title") {
                    ((BaseActivity) context).GTMEventTracking("featured", previousTitle, item.getTitle());
                }
                // Load time is reported under the restaurant title, and TRACK_TIME on the activity
                // is cleared afterwards.
                endTime = System.currentTimeMillis();
                ((BaseActivity) context).GTMTimingTracking(item.getTitle(), (endTime - startTime));
                ((BaseActivity) context).TRACK_TIME = false;

            } else {

                // An empty result reuses the no-network layout but leaves its message text
                // unchanged, and reports the load time with an empty title.
                dataLoadingLayout.setVisibility(View.GONE);
                restaurantInfoContent.setVisibility(View.GONE);
                fab.setVisibility(View.GONE);
                layoutNoNetwork.setVisibility(View.VISIBLE);
                loadSuccess = true;
                endTime = System.currentTimeMillis();
                ((BaseActivity) context).GTMTimingTracking("", (endTime - startTime));
                ((BaseActivity) context).TRACK_TIME = false;
            }
        }
    }
    /**
     * Guards against a detached fragment before running the full page setup.
     */
    protected void setUpOoyalaVideo() {
        if (context == null) {
            return;
        }

        startSetup();
    }


    private int ooyalaPosition = 0;
    private String ooyalaExpires;

    private String Signature(String queryItems) {
        String secretKey = context.getString(R.string.ooyala_secret_key);
        String ooyalaKey = context.getString(R.string.ooyala_api_key);
        long unixTime = System.currentTimeMillis() / 1000L;
        ooyalaExpires = String.valueOf(unixTime + 864000L); //expires in 10 days
        String requestPath = "GET/v2/assets/" + queryItems + "api_key=" + ooyalaKey + "expires=" + ooyalaExpires;

        String signatureEncode = null;
        try {
            signatureEncode = SHA256(secretKey + requestPath);
            signatureEncode = signatureEncode.substring(0, 43);
            signatureEncode = URLEncoder.encode(signatureEncode, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return signatureEncode;
    }

    private static String SHA256(String stringToSign) throws NoSuchAlgorithmException {
        MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
        mDigest.update(stringToSign.getBytes());
        return Base64.encodeToString(mDigest.digest(), Base64.DEFAULT);
    }

    public void ooyalaDetailRequest(String embedCode, String ooyalaAPIKey, String ooyalaSignature) {
        OoyalaDetailRequest ooyalaDetailRequest = new OoyalaDetailRequest(context, embedCode, ooyalaAPIKey, ooyalaSignature);
        ooyalaDetailRequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        ((BaseActivity) context).getSpiceManager().execute(ooyalaDetailRequest, null, -1L, new OoyalaDetailRequestListener());
    }

    private class OoyalaDetailRequestListener implements RequestListener<String> {
        @Override
        public void onRequestFailure(SpiceException e) {
            if (context == null) {
                return;
            }

            ((BaseActivity) context).createAlertDialog(AppUtil.getSpiceRequestExceptionMsg(context, e));
            setUpOoyalaVideo();

        }

        @Override
        public void onRequestSuccess(String response) {
            if (context == null) {
                return;
            }

            item.getVideos().get(ooyalaPosition).setUrl(response);
            item.getVideos().get(ooyalaPosition).setThumbnail(response);
            ooyalaPosition++;
            setUpOoyalaVideo();
        }
    }
    private long startVideo;

    /**
     * Fills the page from item. It must run only after item is set, and the order matters: the
     * toolbar before detail views, and setupAllDetail before reviews and comments, which all read
     * the same item.
     */
    private void startSetup() {

        // When the reservation panel is shown, the loading layout stays visible over the content
        // until the time-slot request, started from the date spinner's first selection, hides it.
        if (item.getOffpeakID() == 0 || isFromReservation) {
            dataLoadingLayout.setVisibility(View.GONE);
            restaurantInfoContent.setVisibility(View.VISIBLE);
        } else {
            dataLoadingLayout.setVisibility(View.VISIBLE);
            restaurantInfoContent.setVisibility(View.VISIBLE);
        }

        fab.setVisibility(View.VISIBLE);
        layoutNoNetwork.setVisibility(View.GONE);

        loadSuccess = true;

        setupToolbar();

        // Publishes the cuisine type on the application object, where other screens can read it,
        // and sets the activity's screen name for tracking.
        DataController controller = ((DataController) context.getApplicationContext());
        controller.cuisineType = item.getType();
        ((BaseActivity) context).gtmScreenName = item.getTitle();
        ((BaseActivity) context).GTMTracking(item.getTitle()); //GTM Screen Tracking

        setUpMap();
        setupAllDetail(); //call detail function
        // Stores the restaurant in the Singleton so other screens can reach the item currently on
        // display.
        Singleton.getInstance().setRestaurantInfoItem(item);
        loadReviews(item.getRecommendation()); //load reviews
        loadComments(item.getComments());
        setupCommentsEventListener(item);
    }

    /**
     * Installs this fragment's toolbar as the activity's action bar with the default title and
     * home button turned off. The page title and back arrow are drawn by the custom toolbar views
     * instead.
     */
    protected void setupToolbar() {

        if (context == null) {
            return;
        }

        ((BaseActivity) context).setSupportActionBar(toolbar);

        ((BaseActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseActivity) context).getSupportActionBar().setHomeButtonEnabled(false);
        ((BaseActivity) context).getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarIcon.setImageDrawable(getResources().getDrawable(R.mipmap.img_icon_leftchev));

        // The chevron icon acts as back by forwarding to the activity's onBackPressed.
        toolbarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.onBackPressed();
            }
        });

        toolbarTitle.setText(item.getTitle());
    }

    /**
     * Sets up the embedded map from item's coordinates. The map fragment is a child
     * WorkaroundMapFragment; when it is absent, the directions button is hidden.
     */
    protected void setUpMap() {
        final LatLng finalLatLng = new LatLng(item.getLatitude(), item.getLongitude());

        WorkaroundMapFragment mapFragment = ((WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.map_detail));
        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    // The map is configured only if fine or coarse location permission is granted,
                    // since setMyLocationEnabled needs one of them. Without either, the callback
                    // returns and the map shows no marker or zoom.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    maps = map;
                    maps.setMyLocationEnabled(true);
                    maps.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    // One marker sits at the restaurant, with the restaurant title as its snippet.
                    maps.addMarker(new MarkerOptions().position(finalLatLng).title("Restaurant").snippet(item.getTitle()));
                    //The following code is used to zooming in the same place
                    maps.moveCamera(CameraUpdateFactory.newLatLngZoom(finalLatLng, 16.0f));
                }
            });
            // When the map is touched, the outer scroll view is told not to intercept, so dragging
            // pans the map instead of scrolling the page.
            mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
                @Override
                public void onTouch() {
                    mainScrollView.requestDisallowInterceptTouchEvent(true);
                }
            });
        } else {
            startNavigationBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Shows at most one review in the featured-review layout rather than the reviews list, which
     * is hidden. The "more" button appears only when there are more reviews than the preview
     * limit.
     */
    private void loadReviews(List<Recommendation> recommendationItems) {

        List<Recommendation> temp = new ArrayList<>();

        if (recommendationItems != null && recommendationItems.size() >0) {

            // Example: five recommendations fill temp with just the first one and show the "more"
            // button. With one recommendation, temp becomes that same list and the button hides.
            if (recommendationItems.size() > TOTAL_PREVIEW_COMMENTS) {
                for (int i = 0; i < TOTAL_PREVIEW_COMMENTS; i++) {
                    temp.add(recommendationItems.get(i));
                }
                moreReviewsBtn.setVisibility(View.VISIBLE);
            } else {
                moreReviewsBtn.setVisibility(View.GONE);
                temp = recommendationItems;
            }

            TextView name = rootView.findViewById(R.id.txt_review_name);
            WebView description = rootView.findViewById(R.id.webview_description);
            TextView timeDate = rootView.findViewById(R.id.txt_review_TimeAndDate);

            description.setBackgroundColor(Color.TRANSPARENT);

            String desc = "";
            // Picks the description whose language id matches the app language. If none matches,
            // desc stays empty and the web view shows only the style block.
            for (RecommendationDesc recommendationDesc : temp.get(0).getRecommendationDesc()) {

                LocalCacheManager.getInstance();
                if (LocalCacheManager.getSettings(context).getLanguage().getLanguageId() == recommendationDesc.getLanguageId()) {
                    desc = recommendationDesc.getDescription();
                    break;
                }
            }

            Log.e("description", "what is the desc: " + desc);
            // The inline style shrinks embedded images to the web view's width while keeping their
            // aspect ratio.
            String htmlFormat = "<style>img{display: inline;height: auto;max-width: 100%;}</style>";
            String htmlData = htmlFormat + desc;
            // A null base URL with UTF-8 lets the HTML string render directly, and the transparent
            // background set earlier lets the card colour show through.
            description.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);

            name.setText(temp.get(0).getPosterName());
            // A creation date is shown as a friendly time relative to now; a missing date hides
            // the time field.
            if (!StringUtil.isNullOrEmpty(temp.get(0).getCreatedAt())) {
                Date f_date = DateTimeUtil.getDateObjForDateTimeStr(temp.get(0).getCreatedAt());
                long timeStamp = DateTimeUtil.getCurrentTimeStamp();
                String relativeTime = DateTimeUtil.getFriendlyTimeDifference(context, f_date, timeStamp);
                timeDate.setVisibility(View.VISIBLE);
                timeDate.setText(relativeTime);
            } else {
                timeDate.setVisibility(View.GONE);
            }

            noReviewTextView.setVisibility(View.GONE);
            layoutFeaturedReview.setVisibility(View.VISIBLE);
            reviewsListView.setVisibility(View.GONE);
        } else {
            noReviewTextView.setVisibility(View.VISIBLE);
            layoutFeaturedReview.setVisibility(View.GONE);
            moreReviewsBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the comment list with at most TOTAL_PREVIEW_COMMENTS entries through
     * CommentListAdapter. It is public so other code can refresh comments after a new one is
     * written.
     */
    public void loadComments(List<Comment> commentItems) {

        List<Comment> tempT = new ArrayList<>();

        if (commentItems != null && commentItems.size() >0) {

            // Example: three comments give a one-entry adapter plus the "more" button. A single
            // comment is handed over as the original list itself, not a copy.
            if (commentItems.size() > TOTAL_PREVIEW_COMMENTS) {
                for (int i = 0; i < TOTAL_PREVIEW_COMMENTS; i++) {
                    tempT.add(commentItems.get(i));
                }
                moreCommentsBtn.setVisibility(View.VISIBLE);
            } else {
                moreCommentsBtn.setVisibility(View.GONE);
                tempT = commentItems;
            }

            CommentListAdapter adapter = new CommentListAdapter(context, tempT, false, RESTAURANT_TYPE);
            commentsListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            noCommentTextView.setVisibility(View.GONE);
            commentsListView.setExpanded(true);

        } else {
            //No comments available
            noCommentTextView.setVisibility(View.VISIBLE);
            moreCommentsBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the write-comment and "more" buttons. The item parameter is captured by the anonymous
     * listeners and shadows the field with the same value.
     */
    private void setupCommentsEventListener(final ArticleListItem item) {

        Button writeCommentBtn = rootView.findViewById(R.id.btn_write_comment);

        /* Write a comment */
        writeCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalCacheManager.getInstance();
                // Writing needs a login. The current comments are put on the application object
                // for WriteCommentActivity, and the article id, title and type go along as extras.
                if (LocalCacheManager.getLoginData(context) == null) {
                    ((BaseActivity) context).createTokenNothingDialog(context);
                } else {
                    DataController controller = ((DataController) context.getApplicationContext());
                    controller.commentList = item.getComments();
                    Intent i = new Intent(context, WriteCommentActivity.class);
                    ((BaseActivity) context).TrackerEventNew("Restaurant Page", "Clicked Write A Comment");
                    i.putExtra("article_id", item.getId());
                    i.putExtra("article_title", item.getTitle());
                    i.putExtra("article_type", WriteCommentActivity.RESTAURANT_INFO_COMMENT);
                    context.startActivityForResult(i, RESRAURANT_INFO_COMMENT_REQUEST_CODE);
                    context.overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        });

        /* Load more reviews related event */
        moreReviewsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).TrackerEventNew("Restaurant Page", "Clicked Load More Comments");

                // The dialog gets the full recommendation list, not the one-entry preview.
                reviewDialog = new ReviewDialog(context, item.getRecommendation(), RESTAURANT_TYPE);
                reviewDialog.show();
            }
        });

        /* Load more comments related event */
        moreCommentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).TrackerEventNew("Restaurant Page", "Clicked Load More Comments");
                // Likewise, the comments dialog gets every comment from item.
                commentsDialog = new CommentsDialog(context, item.getComments(), RESTAURANT_TYPE);
                commentsDialog.show();
            }
        });
    }

    /**
     * Runs each detail section in turn. Each reads item directly and sets its own views, so adding
     * a section here is enough to have it refresh on every load.
     */
    protected void setupAllDetail() {

        setupPhotoGalleryGridView();
        setupSpinner();
        detailTranslated();
        detailSocial();
        detailOperating();
        detailKeyword();
        detailAddress();
        detailFav();
        detailLike();
        // The item is serialised once here, so ReportActivity gets the restaurant as it was at
        // setup time; later like changes are not in this JSON.
        Gson gson = new Gson();
        final String myJson = gson.toJson(item);

        wrongInfTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LocalCacheManager.getInstance();
                // Reporting needs a login; the report screen receives the item JSON and its result
                // goes to the activity under REPORT_REQUEST_CODE.
                if (LocalCacheManager.getLoginData(context) == null) {
                    ((BaseActivity) context).createTokenNothingDialog(context);
                } else {
                    ((BaseActivity) context).TrackerEventNew("Restaurant Page", "Clicked Report Button");
                    Intent i = new Intent(context, ReportActivity.class);
                    i.putExtra("item", myJson);
                    context.startActivityForResult(i, REPORT_REQUEST_CODE);
                    context.overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        });

        // The price range is lower-cased before StringUtil maps it to display text.
        priceTextView.setText(StringUtil.getPriceRange(item.getPriceRange().toLowerCase()));

        // The placeholder colour is set before the URL so it shows while Volley loads, and it
        // stays if the load throws. Tapping opens the zoomable viewer with the same URL.
        if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {

            final String imagelink = item.getImageUrl();

            try {

                itemImageView.setDefaultImageResId(R.color.image_placeholder);
                itemImageView.setImageUrl(imagelink, VolleyHelper.getInstance(context).getImageLoader());
            } catch (Exception e) {
                itemImageView.setDefaultImageResId(R.color.image_placeholder);
            }

            itemImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) context).GTMEventTracking("photo", "click", item.getTitle());
                    Intent intent = new Intent(context, ZoomablePhotoGalleryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("IMAGE_URL", imagelink);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });
        } else {
            itemImageView.setDefaultImageResId(R.color.image_placeholder);
        }

        // The featured badge is only made visible here; a value other than 1 leaves it as the
        // layout defines it.
        if (item.getFeatured() == 1) {
            iconImgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the four-cell media grid. The icon array order food, menu, video, all must match the
     * order of the photo_gallery_categories resource, because the adapter pairs them by index.
     */
    private void setupPhotoGalleryGridView() {

        String[] photoGalleryCategories = context.getResources().getStringArray(R.array.photo_gallery_categories);
        photoGalleryGridView = rootView.findViewById(R.id.photo_gallery_grid_view);

        final List<MediaManagement> foodImage = item.getFoodImages();
        final List<MediaManagement> menuImage = item.getMenuImages();
        final List<MediaManagement> videoslink = item.getVideos();
        // allImage concatenates food, menu and video entries in that order, so its first URL comes
        // from food if any, else menu, else videos. The food, menu and video lists must be
        // non-null, since addAll and size are called on them.
        final List<MediaManagement> allImage = new ArrayList<>();
        allImage.addAll(foodImage);
        allImage.addAll(menuImage);
        allImage.addAll(videoslink);

        String foodIcon = null;
        String menuIcon = null;
        String videoIcon = null;
        String allIcon = null;

        if (foodImage.size() > 0) {
            foodIcon = foodImage.get(0).getUrl();
        }

        if (menuImage.size() > 0) {
            menuIcon = menuImage.get(0).getUrl();
        }

        // The video cell's icon is the default YouTube thumbnail for the first video's YouTube id,
        // not that entry's stored URL.
        if (videoslink.size() > 0) {
            videoIcon = "https://img.youtube.com/vi/" + videoslink.get(0).getYoutubeVideoID() + "/default.jpg";
        }

        if (allImage.size() > 0) {
            allIcon = allImage.get(0).getUrl();
        }

        // Categories with no media keep a null icon URL, which the adapter receives as is.
        String[] iconUrls = {foodIcon, menuIcon, videoIcon, allIcon};

        RestaurantPhotoGalleryGridViewAdapter adapter = new RestaurantPhotoGalleryGridViewAdapter(context, photoGalleryCategories, iconUrls);
        photoGalleryGridView.setAdapter(adapter);

        // Each cell opens GalleryActivity with a category label and that category's media as a
        // JSON list; the restaurant id is added for every position.
        photoGalleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(context, GalleryActivity.class);
                if(position == 0){
                    ((BaseActivity) context).TrackerEventNew("Restaurant Detail Page", "Clicked Food Media Gallery");
                    i.putExtra("mediaCategories", "food");
                    i.putExtra("imageList", new Gson().toJson(foodImage));
                } else if (position == 1) {
                    ((BaseActivity) context).TrackerEventNew("Restaurant Detail Page", "Clicked Menu Media Gallery");
                    i.putExtra("mediaCategories", "menu");
                    i.putExtra("imageList", new Gson().toJson(menuImage));
                } else if (position == 2) {
                    ((BaseActivity) context).TrackerEventNew("Restaurant Detail Page", "Clicked Videos Media Gallery");
                    i.putExtra("mediaCategories", "videos");
                    i.putExtra("imageList", new Gson().toJson(videoslink));
                } else if (position == 3) {
                    ((BaseActivity) context).TrackerEventNew("Restaurant Detail Page", "Clicked All Media Gallery");
                    i.putExtra("mediaCategories", "all media");
                    i.putExtra("imageList", new Gson().toJson(videoslink));
                }

                i.putExtra("id", item.getId());
                context.startActivity(i);
                context.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }

    /**
     * Fills the operating-hours spinner with one line per day and the date spinner with the next
     * seven days, then ties the date choice to a time-slot request.
     */
    public void setupSpinner() {

        List<String> operatingHour = new ArrayList<String>();
        operatingHourSpinner = rootView.findViewById(R.id.operating_hour_spinner);
        dateSpinner = rootView.findViewById(R.id.date_spinner);
        timeSpinner = rootView.findViewById(R.id.time_spinner);
        paxSpinner = rootView.findViewById(R.id.pax_spinner);

        if (item.getOperatingHoursArticleItem() != null && item.getOperatingHoursArticleItem().size() > 0) {

            for (int i = 0; i < item.getOperatingHoursArticleItem().size(); i++) {

                // Set when this entry is merged with the next one, so the single-range formatting
                // below is skipped.
                boolean skipDayRange = false;

                Operating operatingTimes = item.getOperatingHoursArticleItem().get(i);

                String timeRange = "";

                if ((i + 1) < item.getOperatingHoursArticleItem().size()) {

                    Operating nextOperatingTimes = item.getOperatingHoursArticleItem().get(i + 1);

                    // Two consecutive entries covering the same days are shown on one line
                    if (nextOperatingTimes.getOpeningDayStart() == operatingTimes.getOpeningDayStart() &&
                            nextOperatingTimes.getOpeningDayEnd() == operatingTimes.getOpeningDayEnd()) {
                        skipDayRange = true;

                        String startTime1 = DateTimeUtil.changeTime(operatingTimes.getOpeningTimeStart());
                        String endTime1 = DateTimeUtil.changeTime(operatingTimes.getOpeningTimeEnd());
                        String startTime2 = DateTimeUtil.changeTime(nextOperatingTimes.getOpeningTimeStart());
                        String endTime2 = DateTimeUtil.changeTime(nextOperatingTimes.getOpeningTimeEnd());

                        String[] time1Start = startTime1.split(":");
                        String[] time1End = endTime1.split(":");
                        String[] time2Start = startTime2.split(":");
                        String[] time2End = endTime2.split(":");

                        // An hour of "00" from changeTime is shown as "12", so "00:30" becomes
                        // "12:30"; other hours are left as returned.
                        if (time1Start[0].equals("00")) {
                            startTime1 = "12:" + time1Start[1];
                        }

                        if (time1End[0].equals("00")) {
                            endTime1 = "12:" + time1End[1];
                        }

                        if (time2Start[0].equals("00")) {
                            startTime2 = "12:" + time2Start[1];
                        }

                        if (time2End[0].equals("00")) {
                            endTime2 = "12:" + time2End[1];
                        }

                        // Example: Mon–Fri 11:00–15:00 followed by Mon–Fri 18:00–22:00 gives
                        // "11:00 - 15:00,  18:00 - 22:00" for each of those days.
                        timeRange = startTime1 + " - " + endTime1 + ",  " + startTime2 + " - " + endTime2;

                        // Skips the partner entry that was just merged; the loop's own increment
                        // then moves to the entry after it.
                        i++;
                    }
                }

                if (!skipDayRange) {

                    String startTime = DateTimeUtil.changeTime(operatingTimes.getOpeningTimeStart());
                    String endTime = DateTimeUtil.changeTime(operatingTimes.getOpeningTimeEnd());

                    String[] timeStart = startTime.split(":");
                    String[] timeEnd = endTime.split(":");

                    if (timeStart[0].equals("00")) {
                        startTime = "12:" + timeStart[1];
                    }

                    if (timeEnd[0].equals("00")) {
                        endTime = "12:" + timeEnd[1];
                    }

                    timeRange = startTime + " - " + endTime;

                }

                // A single-day entry gives one line. A range adds one line per day from start to
                // end inclusive, so days 1 to 5 give five lines, and an end before the start adds
                // none.
                if (operatingTimes.getOpeningDayStart() == operatingTimes.getOpeningDayEnd()) {
                    operatingHour.add(DateTimeUtil.changeDay(context, operatingTimes.getOpeningDayStart()) + " " + timeRange);
                } else {
                    for (int j = operatingTimes.getOpeningDayStart(); j <= operatingTimes.getOpeningDayEnd(); j++) {
                        operatingHour.add(DateTimeUtil.changeDay(context, j) + " " + timeRange);
                    }
                }
            }
        } else {
            // With no hours data the spinner shows a single "-".
            operatingHour.add("-");
        }

        String[] operatingHours = new String[operatingHour.size()];
        operatingHour.toArray(operatingHours);

        // Lists today and the following six days as "yyyy/MM/dd", stepping the calendar one day at
        // a time so month and year rollovers are handled.
        Date currentDate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Calendar c = Calendar.getInstance();
        String[] dateList = new String[7];
        c.setTime(currentDate);
        for (int k = 0; k < 7; k++) {
            dateList[k] = simpleDateFormat.format(c.getTime());
            c.add(Calendar.DATE, 1);
        }

        operatingHourAA = new ArrayAdapter(context, R.layout.view_spinner_item_regular, operatingHours);
        dateAdapter = new ArrayAdapter(context, R.layout.view_spinner_item_medium, dateList);
        timeAdapter = new ArrayAdapter(context, R.layout.view_spinner_item_medium, time);

        operatingHourAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        operatingHourSpinner.setAdapter(operatingHourAA);
        dateSpinner.setAdapter(dateAdapter);
        timeSpinner.setAdapter(timeAdapter);
        // Android calls onItemSelected for the spinner's initial selection once it is laid out, so
        // setting this listener issues a time-slot request for today without a user tap.
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected date plus a midnight time forms the date string sent to
                // timeSlotRequest.
                selectedTime = dateSpinner.getSelectedItem().toString().replace("-", "/") + " 00:00:00";
                timeAdapter = new ArrayAdapter(context, R.layout.view_spinner_item_medium, time);
                timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                timeSpinner.setPrompt("-");
                timeSlotRequest(context, selectedTime);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Like toggle icon, bound in initializeComponents and driven by detailLike and the like
     * request listener.
     */
    private ImageView viewColor;

    /**
     * Chooses the description in the app language and renders it in the description web view.
     * translatedArticleItem falls back to the first translation while no match is found, but the
     * text is only taken from a matching entry.
     */
    private void detailTranslated() {
        if (item.getTranslatedArticleItem() != null && item.getTranslatedArticleItem().size() > 0) {
            String desc = "";

            // Example: translations with language ids [2, 1] and app language 1: the first pass
            // stores entry 0 as the fallback, the second finds the match, stores it and takes its
            // description.
            for (int i = 0; i < item.getTranslatedArticleItem().size(); i++) {

                LocalCacheManager.getInstance();
                if (LocalCacheManager.getSettings(context).getLanguage().getLanguageId() == item.getTranslatedArticleItem().get(i).getLanguageId()) {
                    translatedArticleItem = item.getTranslatedArticleItem().get(i);
                    desc = item.getTranslatedArticleItem().get(i).getDescription();
                    break;
                } else {
                    translatedArticleItem = item.getTranslatedArticleItem().get(0);
                }
            }

            // With no matching description the web view is hidden. When there are no translations
            // at all, it is left untouched.
            if (desc != null && desc.length() > 0) {

                // Same image-scaling style as reviews, plus grey 14px paragraph text.
                String htmlFormat = "<style>img{display: inline;height: auto;max-width: 100%;} p{color:Gray;font-family: HelveticaNeue-Light;font-size: 14px;}</style>";
                String htmlData = htmlFormat + desc;
                webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                webView.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.GONE);
            }
        }
    }

    private void detailSocial() {
        // The whole social/contact block is handled only if at least one of Facebook link,
        // Instagram id or phone number is present; otherwise everything is hidden and the phone
        // shows "-".
        if ((item.getFacebookLink() != null && item.getFacebookLink().length() > 0) || (item.getInstagramId() != null && item.getInstagramId().length() > 0) ||
                (item.getContactDetails() != null && item.getContactDetails().length() > 0)) {

            if (item.getFacebookLink() != null && item.getFacebookLink().length() > 0) {
                facebookImageView.setVisibility(View.VISIBLE);
                facebookImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BaseActivity) context).TrackerEventNew("Restaurant Page", "Clicked Facebook");
                        ((BaseActivity) context).GTMEventTracking("social media page", "facebook", item.getTitle());
                        try {
                            Uri uri = Uri.parse("fb://facewebmodal/f?href=" + item.getFacebookLink());
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            Intent i = new Intent(context, WebViewActiviy.class);
                            i.putExtra("websiteURL", item.getFacebookLink());
                            i.putExtra("websiteTitle", "Facebook");
                            startActivity(i);
                        }
                    }
                });
            } else {
                facebookImageView.setVisibility(View.GONE);
            }

            if (item.getInstagramId() != null && item.getInstagramId().length() > 0) {
                instagramImageView.setVisibility(View.VISIBLE);
                instagramImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) context).TrackerEventNew("Restaurant Page", "Clicked Instagram");
                        ((BaseActivity) context).GTMEventTracking("social media page", "instagram", item.getTitle());
                        // The intent is restricted to the Instagram app package, so without that
                        // app it throws ActivityNotFoundException and falls back to the profile
                        // page in the in-app web view.
                        Uri uri = Uri.parse("http://instagram.com/_u/" + item.getInstagramId());
                        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                        likeIng.setPackage("com.instagram.android");

                        try {
                            startActivity(likeIng);
                        } catch (ActivityNotFoundException e) {
                            Intent i = new Intent(context, WebViewActiviy.class);
                            i.putExtra("websiteURL", "https://instagram.com/" + item.getInstagramId());
                            i.putExtra("websiteTitle", "Instagram");
                            startActivity(i);
                        }
                    }
                });
            } else {
                instagramImageView.setVisibility(View.GONE);
            }

            // Both the phone text and the call icon open the dialer prefilled with the number.
            // ACTION_DIAL does not place the call, so no call permission is needed.
            if (item.getContactDetails() != null && item.getContactDetails().length() > 0) {
                phoneNumberTextView.setVisibility(View.VISIBLE);
                callImageView.setVisibility(View.VISIBLE);
                phoneNumberTextView.setText(item.getContactDetails());
                callImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) context).TrackerEventNew("Restaurant Page", "Clicked Call Button");
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getContactDetails()));
                        startActivity(intent);
                    }
                });


                phoneNumberTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) context).TrackerEventNew("Restaurant Page", "Clicked Phone Number Button");
                        ((BaseActivity) context).GTMEventTracking("phone number", "click", item.getTitle());
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getContactDetails()));
                        startActivity(intent);
                    }
                });
            } else {
                // Without a phone number the call icon hides but the number field stays visible
                // showing "-".
                callImageView.setVisibility(View.GONE);
                phoneNumberTextView.setText("-");
            }
        } else {
            facebookImageView.setVisibility(View.GONE);
            instagramImageView.setVisibility(View.GONE);
            callImageView.setVisibility(View.GONE);
            phoneNumberTextView.setText("-");
        }
    }

    /**
     * Sets the open/closed label from the hours list. The first entry that DateTimeUtil reports
     * open shows "open" and stops the scan; if none is open, every entry writes "closed". An empty
     * or null list leaves the indicators unchanged.
     */
    protected void detailOperating() {
        if (item.getOperatingHoursArticleItem() != null && item.getOperatingHoursArticleItem().size() > 0) {
            List<Operating> operatingHoursItems = item.getOperatingHoursArticleItem();

            for (int i = 0; i < operatingHoursItems.size(); i++) {
                Operating operatingHoursItem = operatingHoursItems.get(i);
                Boolean isOpen = DateTimeUtil.getOpenOrClose(context, operatingHoursItem);

                if (isOpen) {
                    openIndicator.setVisibility(View.VISIBLE);
                    closeIndicator.setVisibility(View.GONE);
                    openCloseIndicator.setText(context.getResources().getString(R.string.open_now_label));
                    break;
                } else {
                    openIndicator.setVisibility(View.GONE);
                    closeIndicator.setVisibility(View.VISIBLE);
                    openCloseIndicator.setText(context.getResources().getString(R.string.closed_label));
                }
            }
        }
    }

    /**
     * Rebuilds the keyword tag cloud from item. removeAllViews comes first, so a reload does not
     * stack duplicate tags.
     */
    private void detailKeyword() {
        if (item.getRestaurantKeywords() != null && item.getRestaurantKeywords().length > 0) {
            tagFlowLayout.setVisibility(View.VISIBLE);
            tagFlowLayout.removeAllViews();
            for (int i = 0; i < item.getRestaurantKeywords().length; i++) {
                RestaurantKeywords restKeywordItems = item.getRestaurantKeywords()[i];

                // Keywords with a null text are skipped, so the view ids set from i can have gaps.
                if (restKeywordItems.getKeyword().getKeyword() != null) {
                    final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View view = inflater.inflate(R.layout.cuisines_occasions_tag_content, null, false);
                    final TextView categoryTextView = view.findViewById(R.id.cuisines_occasions_tag);

                    // The 8-pixel margins live on the params passed to addView for the inflated
                    // tag container; the text view inside gets its own wrap-content params.
                    FlowLayoutDetail.LayoutParams layoutParams = new FlowLayoutDetail.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(8, 8, 8, 8);

                    categoryTextView.setLayoutParams(new FlowLayoutDetail.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    categoryTextView.setText(restKeywordItems.getKeyword().getKeyword());
                    categoryTextView.setId(i);
                    categoryTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Tapping a tag starts a search for its text in whichever dashboard
                            // tab is current; on any tab other than home or favourites nothing
                            // happens.
                            if (DashboardActivity.getCurrentPosition() == DashboardActivity.HOME_TAB_POSITION) {
                                HomeFragment.populatedSearch(categoryTextView.getText().toString());
                            }

                            if (DashboardActivity.getCurrentPosition() == DashboardActivity.FAVOURITE_TAB_POSITION) {
                                FavouriteMainFragment.populatedSearch(categoryTextView.getText().toString());
                            }
                        }
                    });

                    tagFlowLayout.addView(view, layoutParams);

                }
            }
        } else {
            tagFlowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the address when present and hides the field otherwise.
     */
    public void detailAddress() {
        if (item.getAddress() != null && item.getAddress().length() > 0) {
            addressDetailTextView.setVisibility(View.VISIBLE);
            addressDetailTextView.setText(item.getAddress());
        } else {
            addressDetailTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the favourite icon and click handler. The icon is filled if the Singleton favourite map
     * holds this id, or if the server reports a user favourite.
     */
    protected void detailFav() {

        boolean fav = Singleton.getInstance().getFavouriteRestaurantList().containsKey(item.getId());
        if (fav) {
            favImageView.setImageResource(R.mipmap.img_icon_favourites);
        } else {
            favImageView.setImageResource(R.mipmap.img_icon_favourites_outline);
        }

        // The server flag is read from the nested restaurant when there is one, otherwise from the
        // item itself. This can only turn the icon filled, never back to outline.
        if (item.getRestaurant() != null) {
            if (item.getRestaurant().getUserFavourite() != null) {
                favImageView.setImageResource(R.mipmap.img_icon_favourites);
            }
        } else {
            if (item.getUserFavourite() != null) {
                favImageView.setImageResource(R.mipmap.img_icon_favourites);
            }
        }

        favImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalCacheManager.getInstance();
                // Favouriting needs a login, and any toggle marks the favourites list for refresh
                // through needRefreshFav.
                if (LocalCacheManager.getLoginData(context) == null) {
                    ((BaseActivity) context).createTokenNothingDialog(context);
                } else {
                    DataController controller = ((DataController) context.getApplicationContext());
                    controller.needRefreshFav = true;
                    UserLiked userLiked = new UserLiked();

                    // The toggle follows the Singleton map, not the icon. The map and icon update
                    // immediately, while the add or delete request runs in the background and its
                    // failure does not undo them.
                    if (Singleton.getInstance().getFavouriteRestaurantList().containsKey(item.getId())) {
                        userLiked = null;
                        ((BaseActivity) context).TrackerEventNew("Restaurant Page", "Clicked to Un-favorite");
                        restaurantDeleteFavouriteRequest(item.getId());
                        // Integer.valueOf makes the key an object so remove targets the entry
                        // keyed by this restaurant id.
                        Singleton.getInstance().getFavouriteRestaurantList().remove(Integer.valueOf(item.getId()));
                        favImageView.setImageDrawable(getResources().getDrawable(R.mipmap.img_icon_favourites_outline));
                    } else {
                        ((BaseActivity) context).TrackerEventNew("Restaurant Page", "Clicked to Favorite");
                        restaurantAddFavouriteRequest(item.getId());
                        FavouriteRestaurant favRest = new FavouriteRestaurant();
                        favRest.setRestaurantId(item.getId());
                        userLiked.setRestaurantId(item.getId());
                        Singleton.getInstance().getFavouriteRestaurantList().put(item.getId(), favRest);
                        favImageView.setImageDrawable(getResources().getDrawable(R.mipmap.img_icon_favourites));
                    }

                    // fromWhere on the application object selects the list adapter to update: 3
                    // the featured adapter, 1 the favourite-restaurant adapter, 2 the
                    // advanced-search adapter; any other value updates none. A null userLiked
                    // means removed.
                    int fromWhere = ((DataController) context.getApplicationContext()).fromWhere;

                    Log.i("###", "fromWhere = " + fromWhere);

                    if (fromWhere == 3) {
                        ((DataController) context.getApplicationContext()).featuredAdapter.changeFavouriteIcon(userLiked);
                    } else if (fromWhere == 1) {
                        ((DataController) context.getApplicationContext()).favRestaurantAdapter.changeFavouriteIcon(userLiked);
                    } else if (fromWhere == 2) {
                        ((DataController) context.getApplicationContext()).advancedSearchResultAdapter.changeFavouriteIcon(userLiked);
                    }
                }
            }
        });
    }

    /**
     * Shows the like count and state from item, then wires the toggle.
     */
    protected void detailLike() {
        totalLikeTextView.setText(String.valueOf(item.getLike()));
        if (item.getUserLiked() == null) {
            Log.i("###", " hAVENT like");
            viewColor.setImageResource(R.mipmap.img_icon_thumbsup_outline);
            isLiked = false;
        } else {
            Log.i("###", " already like");
            viewColor.setImageResource(R.mipmap.img_icon_thumbsup);
            isLiked = true;
        }

        viewColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalCacheManager.getInstance();
                if (LocalCacheManager.getLoginData(context) == null) {
                    ((BaseActivity) context).createTokenNothingDialog(context);
                } else {
                    DataController controller = ((DataController) context.getApplicationContext());
                    controller.needRefreshProf = true;
                    // The current count is parsed back from the text view, so that text must
                    // always be a plain integer, as set here and by the click and failure
                    // handlers.
                    int mNumber = Integer.valueOf(totalLikeTextView.getText().toString());
                    UserLiked userLiked = new UserLiked();

                    // Optimistic update: flips isLiked, adjusts the count, updates item and the
                    // icon, then sends the new state. Example: count 4 and not liked gives 5,
                    // isLiked true, and a request with true.
                    if (!isLiked) {
                        isLiked = true;
                        mNumber++;
                        totalLikeTextView.setText(String.valueOf(mNumber));
                        userLiked.setRestaurantId(item.getId());
                        item.setUserLiked(userLiked);
                        item.setLike(mNumber);
                        viewColor.setImageResource(R.mipmap.img_icon_thumbsup);
                    } else {
                        isLiked = false;
                        mNumber--;
                        totalLikeTextView.setText(String.valueOf(mNumber));
                        item.setUserLiked(null);
                        item.setLike(mNumber);
                        viewColor.setImageResource(R.mipmap.img_icon_thumbsup_outline);
                    }
                    likeUnlikeRequest(context, item.getId(), isLiked);
                }
            }
        });
    }

    /**
     * Sends the add-favourite request; the screen state has already been changed by the click
     * handler.
     */
    public void restaurantAddFavouriteRequest(int id) {
        RestaurantAddFavouriteRequest request = new RestaurantAddFavouriteRequest(context, id);
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        ((BaseActivity) context).getSpiceManager().execute(request, null, -1L, new RestaurantAddFavouriteRequestListener());
    }

    /**
     * On failure only an expired session is handled (session marked expired, login prompt). On
     * success the activity's progress dialog is dismissed.
     */
    private class RestaurantAddFavouriteRequestListener implements RequestListener<FavouriteRestaurant[]> {
        @Override
        public void onRequestFailure(SpiceException e) {
            if (context == null) {
                return;
            }

            String errMsg = AppUtil.getSpiceRequestExceptionMsg(context, e);

            if (errMsg.equals("token_not_provided")) {

                LocalCacheManager.getInstance();
                LocalCacheManager.setSessionExpired(context);
                ((BaseActivity) context).createTokenNothingDialog(context);
            }
        }

        @Override
        public void onRequestSuccess(FavouriteRestaurant[] response) {
            if (context == null) {
                return;
            }

            ((BaseActivity) context).dismissProgressDialog();
        }
    }

    /**
     * Sends the delete-favourite request for the given id; its listener mirrors the add listener's
     * session handling and does nothing on success.
     */
    private void restaurantDeleteFavouriteRequest(int restaruantId) {
        RestaurantDeleteFavouriteRequest request = new RestaurantDeleteFavouriteRequest(context, restaruantId);
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        ((BaseActivity) context).getSpiceManager().execute(request, null, -1L, new RestaurantDeleteFavouriteRequestListener());
    }

    private class RestaurantDeleteFavouriteRequestListener implements RequestListener<FavouriteRestaurant> {
        @Override
        public void onRequestFailure(SpiceException e) {
            if (context == null) {
                return;
            }

            String errMsg = AppUtil.getSpiceRequestExceptionMsg(context, e);

            if (errMsg.equals("token_not_provided")) {
                LocalCacheManager.getInstance();
                LocalCacheManager.setSessionExpired(context);
                ((BaseActivity) context).createTokenNothingDialog(context);
            }
        }

        @Override
        public void onRequestSuccess(FavouriteRestaurant response) {
            if (context == null) {
                return;
            }

        }
    }

    /**
     * The context parameter shadows the field and is the one cast to BaseActivity to reach the
     * spice manager; the boolean is the like state after the click.
     */
    public void likeUnlikeRequest(Context context, int id, Boolean userLiked) {
        LikeRestaurantRequest likeRestaurantRequest = new LikeRestaurantRequest(context, id, userLiked);
        likeRestaurantRequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        ((BaseActivity) context).getSpiceManager().execute(likeRestaurantRequest, null, -1L, new LikeUnlikeRequestListener());
    }

    /**
     * Completes the like toggle: failure undoes the screen change, success reports it and updates
     * the originating list.
     */
    private class LikeUnlikeRequestListener implements RequestListener<Like[]> {
        @Override
        public void onRequestFailure(SpiceException e) {

            if (context == null) {
                return;
            }

            // Revert the optimistic like toggle
            int mNumber = Integer.valueOf(totalLikeTextView.getText().toString());
            UserLiked userLiked = new UserLiked();

            // Because isLiked already holds the new state, the branches run in reverse. A failed
            // like (isLiked true) takes the else branch, for example 5 back to 4 with the outline
            // icon.
            if (!isLiked) {
                isLiked = true;
                mNumber++;
                totalLikeTextView.setText(String.valueOf(mNumber));
                userLiked.setRestaurantId(item.getId());
                item.setUserLiked(userLiked);
                item.setLike(mNumber);
                viewColor.setImageResource(R.mipmap.img_icon_thumbsup);
            } else {
                isLiked = false;
                mNumber--;
                totalLikeTextView.setText(String.valueOf(mNumber));
                item.setUserLiked(null);
                item.setLike(mNumber);
                viewColor.setImageResource(R.mipmap.img_icon_thumbsup_outline);
            }

            // After the undo, an expired-session error also marks the session and asks the user to
            // log in.
            String errMsg = AppUtil.getSpiceRequestExceptionMsg(context, e);

            if (errMsg.equals("token_not_provided")) {
                LocalCacheManager.getInstance();
                LocalCacheManager.setSessionExpired(context);
                ((BaseActivity) context).createTokenNothingDialog(context);
            }
        }

        @Override
        public void onRequestSuccess(Like[] articleListItems) {

            if (context == null) {
                return;
            }

            UserLiked userLiked = new UserLiked();

            // isLiked false means the server just accepted an un-like, so a null UserLiked is sent
            // to the list adapter; true sends one with this restaurant id.
            if (!isLiked) {
                userLiked = null;
                ((BaseActivity) context).TrackerEventNew("Restaurant Page", "Clicked to Un-like");
            } else {
                userLiked.setRestaurantId(item.getId());
                ((BaseActivity) context).TrackerEventNew("Restaurant Page", "Clicked to Like");
                ((BaseActivity) context).GTMEventTracking("like", "click", item.getTitle());
            }

            // Same fromWhere dispatch as in the favourite handler, calling changeLikeIcon instead.
            int fromWhere = ((DataController) context.getApplicationContext()).fromWhere;

            if (fromWhere == 3) {
                ((DataController) context.getApplicationContext()).featuredAdapter.changeLikeIcon(userLiked);
            } else if (fromWhere == 1) {
                ((DataController) context.getApplicationContext()).favRestaurantAdapter.changeLikeIcon(userLiked);
            } else if (fromWhere == 2) {
                ((DataController) context.getApplicationContext()).advancedSearchResultAdapter.changeLikeIcon(userLiked);
            }
        }
    }

    /**
     * Asks the server for bookable time slots on the given date for this restaurant and its
     * off-peak id, hiding the content while it loads. The context parameter shadows the field.
     */
    public void timeSlotRequest(Context context, String currentDate) {
        dataLoadingLayout.setVisibility(View.VISIBLE);
        restaurantInfoContent.setVisibility(View.GONE);

        TimeSlotRequest request = new TimeSlotRequest(context, item.getId(), currentDate, item.getOffpeakID());
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        ((BaseActivity) context).getSpiceManager().execute(request, null, -1L, new timeSlotRequestListener());
    }

    private class timeSlotRequestListener implements RequestListener<TimeSlot> {

        @Override
        public void onRequestFailure(SpiceException e) {
            if (context == null) {
                return;
            }

            // Failure shows the raw exception message and restores the content without changing
            // the spinners.
            e.printStackTrace();
            ((BaseActivity) context).createAlertDialog(e.getMessage());

            dataLoadingLayout.setVisibility(View.GONE);
            restaurantInfoContent.setVisibility(View.VISIBLE);
        }

        @Override
        public void onRequestSuccess(TimeSlot timeSlot) {
            if (context == null) {
                return;
            }
            dataLoadingLayout.setVisibility(View.GONE);
            restaurantInfoContent.setVisibility(View.VISIBLE);

            String[] timeSlotList;

            // Each slot becomes a label of its time and discount, for example time "19:00" with
            // discount 30 gives "19:00, 30% off". An empty or missing list shows the "-"
            // placeholder, and currentTimeSlot keeps its previous value.
            if (timeSlot != null && timeSlot.getTimeSlots() != null && timeSlot.getTimeSlots().length > 0) {
                currentTimeSlot = timeSlot;

                timeSlotList = new String[timeSlot.getTimeSlots().length];
                List<TimeSlotItem> timeSlotItemList = new LinkedList<>(Arrays.asList(timeSlot.getTimeSlots()));

                for (int i = 0; i < timeSlotItemList.size(); i++) {
                    timeSlotList[i] = timeSlotItemList.get(i).getTime() + ", " + timeSlotItemList.get(i).getDiscount() + "% off";
                }
            } else {
                timeSlotList = time;
            }

            populateTimeSlot(timeSlotList);
        }
    }

    /**
     * Replaces the time spinner's entries and rebuilds the pax spinner whenever a time is chosen;
     * the initial selection also triggers this listener.
     */
    private void populateTimeSlot(String[] timeSlotList) {
        timeAdapter = new ArrayAdapter(context, R.layout.view_spinner_item_medium, timeSlotList);
        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSpinner.setAdapter(timeAdapter);

        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // With no slot data yet, the pax spinner offers only "-".
                if (currentTimeSlot == null) {
                    String[] paxList = {"-"};
                    paxAdapter = new ArrayAdapter(context, R.layout.view_spinner_item_medium, paxList);
                } else if (currentTimeSlot.getTimeSlots()[i].getPaxAvailable() == 0) {
                    paxAdapter = new ArrayAdapter(context, R.layout.view_spinner_item_medium, pax);
                } else {
                    // Otherwise the choices run from 1 up to the available count; for example 3
                    // available gives "1", "2", "3".
                    String[] paxList = new String[currentTimeSlot.getTimeSlots()[i].getPaxAvailable()];
                    for (int j = 0; j < currentTimeSlot.getTimeSlots()[i].getPaxAvailable(); j++) {
                        paxList[j] = (j + 1) + "";
                    }
                    paxAdapter = new ArrayAdapter(context, R.layout.view_spinner_item_medium, paxList);
                }

                paxAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                paxSpinner.setAdapter(paxAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Stores the host activity for all later calls; this is the only place context is set.
     */
    @Override
    public void onAttach(final Activity context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu first so items added by the activity or earlier fragments do not remain
        // alongside the share action, then inflates the share menu through the activity's
        // inflater.
        menu.clear();
        context.getMenuInflater().inflate(R.menu.menu_share_new, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // The parameter named item shadows the restaurant field, so the restaurant is read through
        // this.item below.
        switch (item.getItemId()) {
            case R.id.action_share:
                LocalCacheManager.getInstance();
                int langId = LocalCacheManager.getSettings(RestaurantInfoFragment.this.getContext()).getLanguage().getLanguageId();
                String langCode = "";
                if (langId == 1) {
                    langCode = "en";
                } else if (langId == 2) {
                    langCode = "bm";
                } else {
                    langCode = "";
                }
                // Builds the same public URL as the share icon (same language codes and slug
                // rules) but passes it to the share helper instead of opening the web view.
                String url = String.format(context.getString(R.string.url_view_restaurant), context.getString(R.string.product_site_url), this.item.getTitle().replace(" ", "_").replace("/",""), this.item.getId()+"", langCode);
                AppUtil.shareRestaurantLink(context, url, this.item.getTitle());
                ((BaseActivity) context).GTMEventTracking("social share", "social media platform", this.item.getTitle());
                handled = true;
                break;
        }

        // Only the share action is consumed; any other menu item goes to the default handling.
        if (handled) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
