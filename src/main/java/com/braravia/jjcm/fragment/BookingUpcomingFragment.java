/*
 * Lists the signed-in user's upcoming reservations, with pull-to-refresh, switching between a
 * loading view, the list and an empty-state message. When LocalCacheManager has login data,
 * onCreateView and onResume send an UpcomingReservationsRequest through the host BaseActivity's
 * spice manager. The listener wraps the single ReservationModel in a list.
 * populateUpcomingReservations then swaps the adapter's items for that model's reservation items,
 * or shows the empty state. onAttach must run before onCreateView, because the adapter and the
 * login check use the activity it stores.
 */
package com.braravia.jjcm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.adapter.ReservationItemsAdapter;
import com.braravia.jjcm.model.ReservationItem;
import com.braravia.jjcm.model.ReservationModel;
import com.braravia.jjcm.request.UpcomingReservationsRequest;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class BookingUpcomingFragment extends BaseArticleFragment {

    public LinearLayout loadingView;
    public LinearLayout emptyRecords;
    public SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView upcomingRecyclerView;
    private ReservationItemsAdapter adapter;
    /**
     * The host activity, stored in onAttach; it is the adapter's context and the argument to every
     * login check.
     */
    private FragmentActivity context;
    private LinearLayoutManager layoutManager;
    private TextView emptyMessage;

    private List<ReservationItem> data = new ArrayList<ReservationItem>();

    /**
     * Handed to ReservationItemsAdapter as its third argument for this screen. Unlike the other
     * constants, it is not final.
     */
    private static int BOOKING_UPCOMING = 2;

    /**
     * The second argument given to each UpcomingReservationsRequest.
     */
    private final static int UPCOMING_RESERVATIONS = 1;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View bookingUpcomingView = inflater.inflate(R.layout.booking_upcoming, container, false);

        upcomingRecyclerView = bookingUpcomingView.findViewById(R.id.booking_upcoming_view);
        // context is set by this point, since onAttach precedes onCreateView.
        adapter = new ReservationItemsAdapter(context, data, BOOKING_UPCOMING);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        upcomingRecyclerView.setLayoutManager(layoutManager);
        upcomingRecyclerView.setAdapter(adapter);

        swipeRefreshLayout = bookingUpcomingView.findViewById(R.id.swipe_refresh);

        loadingView = bookingUpcomingView.findViewById(R.id.layout_data_loading);
        emptyRecords = bookingUpcomingView.findViewById(R.id.layout_empty_records);
        emptyMessage = bookingUpcomingView.findViewById(R.id.txt_no_records);
        emptyMessage.setText(R.string.msg_no_booking_upcoming);

        // A pull starts a request only when logged in, and hides the three views so the swipe
        // spinner shows alone. The listener's result handlers stop the spinner.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (LocalCacheManager.getInstance().getLoginData(context) != null) {
                            loadReservationRequest();
                            showRefreshing();
                        }
                    }
                }
        );

        // Starts on the loading view; without login data it remains on screen, because no request
        // is sent.
        showLoading();
        if (LocalCacheManager.getInstance().getLoginData(context) != null) {
            loadReservationRequest();
        }

        return bookingUpcomingView;
    }

    /**
     * A host that is not a FragmentActivity makes this cast throw ClassCastException.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = (FragmentActivity) activity;
    }

    /**
     * Shown for the first load and on resume; the swipe spinner state is left as it is.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        upcomingRecyclerView.setVisibility(View.GONE);
        emptyRecords.setVisibility(View.GONE);
    }

    /**
     * Hides everything during a pull, so only the SwipeRefreshLayout's own spinner is visible.
     */
    public void showRefreshing() {
        this.loadingView.setVisibility(View.GONE);
        this.upcomingRecyclerView.setVisibility(View.GONE);
        this.emptyRecords.setVisibility(View.GONE);
    }

    /**
     * Stops the pull spinner and shows the upcoming-specific empty message.
     */
    public void showNoRecords() {
        swipeRefreshLayout.setRefreshing(false);
        this.loadingView.setVisibility(View.GONE);
        this.upcomingRecyclerView.setVisibility(View.GONE);
        this.emptyRecords.setVisibility(View.VISIBLE);
        this.emptyMessage.setText(context.getResources().getString(R.string.msg_no_booking_upcoming));
    }

    public void showResults() {
        swipeRefreshLayout.setRefreshing(false);
        this.loadingView.setVisibility(View.GONE);
        this.upcomingRecyclerView.setVisibility(View.VISIBLE);
        this.emptyRecords.setVisibility(View.GONE);
    }

    /**
     * Applies the shared retry policy and runs the request on the host's spice manager, with a
     * null cache key and -1 as the cache duration. The host must be a BaseActivity.
     */
    public void loadReservationRequest() {
        UpcomingReservationsRequest upcomingReservationsRequest =
                new UpcomingReservationsRequest(getActivity(), UPCOMING_RESERVATIONS);
        upcomingReservationsRequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());

        ((BaseActivity) (getActivity())).getSpiceManager().execute(upcomingReservationsRequest, null, -1,
                new upcomingReservationsRequestListener());
    }

    private class upcomingReservationsRequestListener implements RequestListener<ReservationModel> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            showNoRecords();
        }

        @Override
        public void onRequestSuccess(ReservationModel results) {
            // A null model or one with zero items becomes an empty list, so
            // populateUpcomingReservations shows the empty state. Example: a model with 2 items
            // becomes a one-model list, and both items reach the adapter.
            if (results != null && results.getReservationItems().length > 0) {
                ReservationModel[] reservationModels = {results};
                List<ReservationModel> reservationModelList =
                        new ArrayList<>(Arrays.asList(reservationModels));
                populateUpcomingReservations(reservationModelList);
            } else {
                populateUpcomingReservations(new ArrayList<ReservationModel>());
            }
        }
    }

    /**
     * Reads only the first model. The adapter is cleared and refilled, then notified, so the rows
     * are replaced rather than added to.
     */
    public void populateUpcomingReservations(List<ReservationModel> reservationModelList) {
        if (reservationModelList != null && reservationModelList.size() > 0) {
            ReservationItem[] reservationItems = reservationModelList.get(0).getReservationItems();

            LinkedList<ReservationItem> itemLinkedList = new LinkedList<>(Arrays.asList(reservationItems));

            adapter.clearAllItems();
            adapter.addAllItems(itemLinkedList);
            adapter.notifyDataSetChanged();
            showResults();
        } else {
            showNoRecords();
        }
    }

    /**
     * Each resume with login data returns to the loading view and sends a new request, so
     * returning to this screen refreshes the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (LocalCacheManager.getInstance().getLoginData(context) != null) {
            showLoading();
            loadReservationRequest();
        }
    }
}
