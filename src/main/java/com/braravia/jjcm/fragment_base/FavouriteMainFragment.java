/*
 * Shows the logged-in user's favourite restaurants in a pull-to-refresh list and opens restaurant
 * detail, booking or search screens on top of it. onCreateView builds the toolbar and list, and
 * starts a load only when login data is cached. onResume checks the token over OkHttp and, on a
 * successful response, loads again on the UI thread. A load runs through the activity's spice
 * manager, and its listener either fills the adapter through populateFavouriteRestaurant or shows
 * the empty view. The static context set in onAttach is shared by every method, including the
 * static navigation methods.
 */
package com.braravia.jjcm.fragment_base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.adapter.FavRestaurantAdapter;
import com.braravia.jjcm.fragment.MakeReservationFragment;
import com.braravia.jjcm.fragment.RestaurantInfoFragment;
import com.braravia.jjcm.fragment.SearchFragment;
import com.braravia.jjcm.model.FavouriteRestaurant;
import com.braravia.jjcm.request.RestaurantLoadFavouriteRequest;
import com.braravia.jjcm.util.ApiUtil;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.StringUtil;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FavouriteMainFragment extends BaseFragment {

    /**
     * Static so that populatedRestaurantInfo and populatedSearch can reach the activity without an
     * instance; it holds whichever activity attached last.
     */
    private static FragmentActivity context;
    private Toolbar toolbar;
    private ImageView toolbarIcon;
    private TextView toolbarTitle;

    private LinearLayoutManager mLayoutManager;
    private RecyclerView favRestaurantRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView emptyMessage;
    private LinearLayout emptyRecords,loadingView;

    /**
     * The list handed to the adapter when it is created; later loads change the adapter's items
     * through its own methods, not through this field.
     */
    public List<FavouriteRestaurant> FavRestaurantList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.favourite_main_fragment, container,false);
        setupToolbar(view);
        initializeComponents(view);
        // With no cached login data, no request starts and the views keep their layout defaults;
        // when logged in, onResume's token check can start a further load after this one.
        if (LocalCacheManager.getInstance().getLoginData(context) != null) {
            loadRestaurantFavouriteRequest();
        }
        return view;
    }

    public void setupToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.my_booking_toolbar);
        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarIcon = (ImageView) view.findViewById(R.id.toolbar_icon);

        ((BaseActivity) this.getActivity()).setSupportActionBar(toolbar);

        ((BaseActivity) this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseActivity) this.getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
        ((BaseActivity) this.getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbarIcon.setImageDrawable(getResources().getDrawable(R.mipmap.img_icon_favourites));
        toolbarTitle.setText(R.string.navigation_favourites);

        // This fragment adds no items to the options menu.
        setHasOptionsMenu(false);
    }

    public void initializeComponents(View view){
        // for restaurant favourite
        favRestaurantRecyclerView = (RecyclerView) view.findViewById(R.id.favourite_restaurant);
        // Vertical and not reversed, so the first favourite appears at the top.
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        ((DataController)context.getApplicationContext()).favRestaurantAdapter = new FavRestaurantAdapter(context, FavRestaurantList);
        favRestaurantRecyclerView.setLayoutManager(mLayoutManager);
        favRestaurantRecyclerView.setAdapter(((DataController)context.getApplicationContext()).favRestaurantAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh only reloads for a logged-in user; otherwise the spinner stops at once.
        // A reload's spinner is stopped by the request listener or by populateFavouriteRestaurant.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                if (LocalCacheManager.getInstance().getLoginData(context) != null){
                    loadRestaurantFavouriteRequest();
                    favRestaurantRecyclerView.setVisibility(View.GONE);
                } else
                    swipeRefreshLayout.setRefreshing(false);
            }
        });

        loadingView =  (LinearLayout) view.findViewById(R.id.layout_data_loading);
        emptyRecords = (LinearLayout) view.findViewById(R.id.layout_empty_records);
        emptyMessage = (TextView) view.findViewById(R.id.txt_no_records);
        // Default empty text; a failed load switches it to msg_no_records, and an empty successful
        // load sets it back.
        emptyMessage.setText(R.string.msg_no_favourites);

    }

    /**
     * Puts the screen in its loading state, with only the loading view shown; either listener
     * callback hides the loading view again.
     */
    public void loadRestaurantFavouriteRequest() {
        favRestaurantRecyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        emptyRecords.setVisibility(View.GONE);

        RestaurantLoadFavouriteRequest request = new RestaurantLoadFavouriteRequest(this.getActivity());
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        ((BaseActivity)context).getSpiceManager().execute(request, null, -1L, new RestaurantLoadFavouriteRequestListener());
    }

    /**
     * Clears the adapter before adding, so a reload replaces the rows instead of appending them,
     * then notifies the list and ends both the loading view and the refresh spinner.
     */
    public void populateFavouriteRestaurant(List<FavouriteRestaurant> favRestaurantList) {
        ((DataController)context.getApplicationContext()).favRestaurantAdapter.clearAllItems();
        favRestaurantRecyclerView.setVisibility(View.VISIBLE);
        ((DataController)context.getApplicationContext()).favRestaurantAdapter.addAllItems(favRestaurantList);
        ((DataController)context.getApplicationContext()).favRestaurantAdapter.notifyDataSetChanged();
        emptyRecords.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity is a FragmentActivity; the
        // value is kept in the static field for the static methods.
        context = (FragmentActivity) activity;
    }

    public void refreshRestaurantFavourite(){
        loadRestaurantFavouriteRequest();
    }

    // move to restaurant detail
    public static void populatedRestaurantInfo(Bundle bundle){

        // Bumps favouriteCount before building the tag. For example, a count of 2 becomes 3,
        // giving the tag "FAVOURITE3". The fragment is added over this list rather than replacing
        // it, and no back-stack entry is recorded.
        DataController.stepInterstitial();

        ((DataController) context.getApplicationContext()).favouriteCount++;
        RestaurantInfoFragment restaurantInfoFragment = new RestaurantInfoFragment();
        restaurantInfoFragment.setArguments(bundle);

        context.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.left_to_right, R.anim.right_to_left)
                .add(R.id.favourite_fragment_container, restaurantInfoFragment, "FAVOURITE"+((DataController) context.getApplicationContext()).favouriteCount)
                .commit();

    }

    /**
     * Same pattern as populatedRestaurantInfo, but as an instance method and opening the
     * reservation screen.
     */
    public void populatedBooking(Bundle bundle){
        DataController.stepInterstitial();

        ((DataController)context.getApplicationContext()).favouriteCount++;
        MakeReservationFragment makeBookingFragment = new MakeReservationFragment();
        makeBookingFragment.setArguments(bundle);
        context.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.left_to_right, R.anim.right_to_left)
                .add(R.id.favourite_fragment_container, makeBookingFragment, "FAVOURITE"+((DataController)context.getApplicationContext()).favouriteCount)
                .commit();
    }

    /**
     * Unlike the other two navigation methods, this one does not call
     * DataController.stepInterstitial.
     */
    public static void populatedSearch(String query){
        ((DataController)context.getApplicationContext()).favouriteCount++;
        context.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.left_to_right, R.anim.right_to_left)
                .add(R.id.favourite_fragment_container, new SearchFragment().newInstance(query), "FAVOURITE"+((DataController)context.getApplicationContext()).favouriteCount)
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The token check, and the reload that can follow it, runs only for a logged-in user.
        if (LocalCacheManager.getInstance().getLoginData(context) != null){
            checkToken();
        }
    }

    private class RestaurantLoadFavouriteRequestListener implements RequestListener<FavouriteRestaurant[]> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Both callbacks return early when no activity has been attached, because every step
            // after this goes through context.
            if(context == null){
                return;
            }
            // show the empty state; a refused token marks the session as expired
            favRestaurantRecyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            emptyRecords.setVisibility(View.VISIBLE);
            emptyMessage.setText(R.string.msg_no_records);
            swipeRefreshLayout.setRefreshing(false);
            // Only the exact message "token_not_provided" marks the session as expired; any other
            // failure just shows the empty view.
            if (AppUtil.getSpiceRequestExceptionMsg(context, spiceException).equals("token_not_provided"))
                LocalCacheManager.getInstance().setSessionExpired(context);

            // Runs after the expiry step above, so when that step clears the login data or token,
            // this can show the dialog in the same callback; it uses the fragment's getContext(),
            // not the static field.
            if (LocalCacheManager.getInstance().getLoginData(context) == null || LocalCacheManager.getInstance().getLoginData(context).getToken() == null){
                createTokenNothingDialog(getContext());
            }

        }

        @Override
        public void onRequestSuccess(FavouriteRestaurant[] favouriteRestaurants) {
            if(context == null){
                return;
            }
            // A null array and a zero-length array both lead to the empty view; three items, for
            // example, go to populateFavouriteRestaurant.
            if (favouriteRestaurants != null && favouriteRestaurants.length > 0) {
                // Arrays.asList returns a fixed-size view over the array, so it is copied into an
                // ArrayList.
                List<FavouriteRestaurant> list = new ArrayList<>(Arrays.asList(favouriteRestaurants));
                populateFavouriteRestaurant(list);
            } else {
                favRestaurantRecyclerView.setVisibility(View.GONE);
                emptyRecords.setVisibility(View.VISIBLE);
                emptyMessage.setText(R.string.msg_no_favourites);
            }

            // Both branches end the loading view and the pull-to-refresh spinner.
            loadingView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);

        }
    }

    /**
     * The callback runs on OkHttp's background thread. On a successful response, a non-empty
     * Authorization header goes to refreshToken before the reload is scheduled. An unsuccessful
     * response or a network failure does nothing.
     */
    private void checkToken() {
        // Asynchronously fire the network request
        ApiUtil.getInstance().newCall(ApiUtil.getCheckToken(context)).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // checks the response
                if (response.isSuccessful()) {
                    // call Refresh Token
                    String header = response.header("Authorization");
                    if (!StringUtil.isNullOrEmpty(header))
                        ((BaseActivity) context).refreshToken(header);

                    // The reload touches views, so it is posted to the UI thread.
                    context.runOnUiThread(new Runnable() {
                        public void run() {
                            if(context == null){
                                return;
                            }

                            loadRestaurantFavouriteRequest();

                        }
                    });

                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {

            }
        });

    }

}
