/*
 * Lists the signed-in user's past reservations, with pull-to-refresh, switching between a loading
 * view, the list and an empty-state message. When LocalCacheManager has login data, onCreateView
 * and onResume send a ReservationHistoryRequest through the host BaseActivity's spice manager. The
 * listener wraps the single ReservationModel in a list. populateHistoryReservations then replaces
 * the adapter's items with that model's reservation items, or shows the empty state. onAttach must
 * run before onCreateView, because the adapter and the login check use the activity it stores.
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
import com.braravia.jjcm.request.ReservationHistoryRequest;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class BookingHistoryFragment extends BaseArticleFragment {

    public LinearLayout loadingView;
    public LinearLayout emptyRecords;
    public SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView historyRecyclerView;
    private ReservationItemsAdapter adapter;
    /**
     * The host activity, captured in onAttach; used as the adapter's context and for login
     * lookups.
     */
    private FragmentActivity context;
    private LinearLayoutManager layoutManager;
    private TextView emptyMessage;

    private List<ReservationItem> data = new ArrayList<ReservationItem>();

    /**
     * Passed to ReservationItemsAdapter as its third argument for this screen.
     */
    private final static int BOOKING_HISTORY = 1;

    private final static int RESERVATIONS_HISTORY = 91;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View bookingHistoryView = inflater.inflate(R.layout.booking_history, container, false);

        historyRecyclerView = bookingHistoryView.findViewById(R.id.booking_history_view);
        // context is already set at this point, because onAttach runs before onCreateView.
        adapter = new ReservationItemsAdapter(context, data, BOOKING_HISTORY);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        historyRecyclerView.setLayoutManager(layoutManager);
        historyRecyclerView.setAdapter(adapter);

        swipeRefreshLayout = bookingHistoryView.findViewById(R.id.swipe_refresh);

        loadingView = bookingHistoryView.findViewById(R.id.layout_data_loading);
        emptyRecords = bookingHistoryView.findViewById(R.id.layout_empty_records);
        emptyMessage = bookingHistoryView.findViewById(R.id.txt_no_records);
        emptyMessage.setText(R.string.msg_no_booking_history);


        // When logged in, a pull sends the request and hides all three views, leaving the swipe
        // spinner as the only indicator. showResults or showNoRecords stops that spinner.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (LocalCacheManager.getInstance().getLoginData(context) != null) {
                            loadHistoryRequest();
                            showRefreshing();
                        }
                    }
                }
        );

        // Starts on the loading view; with no login data, no request is sent and this view stays
        // visible.
        showLoading();
        if (LocalCacheManager.getInstance().getLoginData(context) != null) {
            loadHistoryRequest();
        }

        return bookingHistoryView;
    }

    /**
     * Casts the host to FragmentActivity, so a host of any other type throws ClassCastException.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = (FragmentActivity) activity;
    }

    /**
     * Used for the first load and for loads on resume; it does not touch the swipe spinner.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        historyRecyclerView.setVisibility(View.GONE);
        emptyRecords.setVisibility(View.GONE);
    }

    public void showRefreshing() {
        this.loadingView.setVisibility(View.GONE);
        this.historyRecyclerView.setVisibility(View.GONE);
        this.emptyRecords.setVisibility(View.GONE);
    }

    /**
     * Stops any pull spinner and shows the history-specific empty message.
     */
    public void showNoRecords() {
        swipeRefreshLayout.setRefreshing(false);
        this.loadingView.setVisibility(View.GONE);
        this.historyRecyclerView.setVisibility(View.GONE);
        this.emptyRecords.setVisibility(View.VISIBLE);
        this.emptyMessage.setText(context.getResources().getString(R.string.msg_no_booking_history));
    }

    public void showResults() {
        swipeRefreshLayout.setRefreshing(false);
        this.loadingView.setVisibility(View.GONE);
        this.historyRecyclerView.setVisibility(View.VISIBLE);
        this.emptyRecords.setVisibility(View.GONE);
    }

    /**
     * Passes the activity and 0 to the request and applies the shared retry policy. It runs the
     * request on the host's spice manager with a null cache key and -1 as the cache duration. The
     * host must be a BaseActivity.
     */
    public void loadHistoryRequest() {
        ReservationHistoryRequest reservationHistoryRequest = new ReservationHistoryRequest(getActivity(), 0);
        reservationHistoryRequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());

        ((BaseActivity) (getActivity())).getSpiceManager().execute(reservationHistoryRequest, null, -1,
                new reservationHistoryRequestListener());
    }

    private class reservationHistoryRequestListener implements RequestListener<ReservationModel> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            showNoRecords();
        }

        @Override
        public void onRequestSuccess(ReservationModel results) {
            // A non-empty model is wrapped in a one-element list; a null model or zero items gives
            // an empty list, which leads to showNoRecords. Example: a model holding 3 items
            // becomes a list of 1 model, and the adapter receives those 3 items.
            if (results != null && results.getReservationItems().length > 0) {
                ReservationModel[] reservationModels = {results};
                List<ReservationModel> reservationModelList =
                        new ArrayList<>(Arrays.asList(reservationModels));
                populateHistoryReservations(reservationModelList);
            } else {
               populateHistoryReservations(new ArrayList<ReservationModel>());
            }
        }
    }

    /**
     * Only the first model's items are used. Clearing before adding makes each reload replace the
     * rows instead of appending to them.
     */
    public void populateHistoryReservations(List<ReservationModel> reservationModelList) {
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
     * Every resume with login data shows the loading view and sends a fresh request, so the list
     * is reloaded when the user returns to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (LocalCacheManager.getInstance().getLoginData(context) != null) {
            showLoading();
            loadHistoryRequest();
        }
    }
}
