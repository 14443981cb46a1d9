/*
 * Shows a summary of a pending table booking built from intent extras (restaurant JSON, date,
 * time, pax, phone, discount). When the continue button is tapped, it sends a
 * ConfirmReservationRequest through the spice manager. onCreate derives the formatted date and
 * time and the HTML description before setupToolbar and initializeComponents bind the views, so
 * those fields must be set first. The listener handles the reply: a message on the first returned
 * item cancels back to the caller with that text. Otherwise the item opens in
 * ReservationDetailsActivity, and this activity forwards that screen's OK result when it finishes.
 */
package com.braravia.jjcm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.model.ArticleListItem;
import com.braravia.jjcm.model.RequestReservationInfo;
import com.braravia.jjcm.model.ReservationItem;
import com.braravia.jjcm.request.ConfirmReservationRequest;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.DateTimeUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

public class ConfirmReservationActivity extends BaseActivity{


    private ArticleListItem restaurant;
    /**
     * Raw values come from the intent. formatDate and formatTime are derived in onCreate from
     * selectedDate and selectedTime, and description holds the HTML shown in the WebView.
     */
    private String selectedDate, selectedTime, selectedPax, formatDate, formatTime, description, enteredPhoneNumber;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private Button buttonContinue;

    private ImageView itemImageView;
    private TextView restaurantName, restaurantAddress, tablePax, emailAddress, phoneNumber;
    private WebView bookingDescription;
    /**
     * Discount percentage from the intent; 0, which is also the default when the extra is missing,
     * selects the plain description.
     */
    private int discount;


    /**
     * Request code that onActivityResult matches to know the details screen has returned.
     */
    private static final int RESERVATION_UPCOMING = 92;
    /**
     * Sent to the details screen as its bookingType extra.
     */
    private static final int BOOKING_UPCOMING = 2;


    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.confirm_reservation_activity);
        selectedDate=getIntent().getStringExtra("Date");
        selectedTime=getIntent().getStringExtra("Time");
        // The restaurant arrives as Gson JSON of an ArticleListItem, and later code reads it
        // without a null check, so the item extra is required.
        restaurant = new Gson().fromJson(getIntent().getStringExtra("item"), ArticleListItem.class);

        if(selectedTime != null) {
            // Colons are stripped before formatting, so 19:30 reaches changeTime as 1930.
            formatTime = DateTimeUtil.changeTime(selectedTime.replaceAll("[:]",""));
        }

        if((selectedDate != null)) {
            String[] array = selectedDate.split("/");
            // A day/month/year string with a two-digit year is reordered to year/month/day. For
            // example, 25/12/23 splits into three parts, the year becomes 2000 + 23 = 2023, and
            // formatDate is 2023/12/25. With only day/month, as in 25/12, the current year is
            // used. At least two parts are needed or array[1] throws.
            int year = array.length > 2 ? 2000 + Integer.parseInt(array[2]) : Calendar.getInstance().get(Calendar.YEAR);
            formatDate = (year + "/" + array[1] + "/" + array[0]);
        }

        selectedPax=getIntent().getStringExtra("Pax");
        enteredPhoneNumber = getIntent().getStringExtra("PhoneNumber");
        discount=getIntent().getIntExtra("Discount", 0);

        // Both templates get the same styled span for each value; the discounted one takes a fifth
        // argument, the percentage, where &#37; renders as a percent sign in the WebView.
        if(discount!=0){
            description=String.format(this.getResources().getString(R.string.booking_description_discount),
                    "<span style=\"color: #D95B43; font-weight:600; line-height:1.50; font-size: 14\";><bold>"+selectedPax +" "+this.getString(R.string.reservation_confirm_pax_label)+"</bold></span>",
                    "<span style=\"color: #D95B43; font-weight:600; line-height:1.50; font-size: 14\";><bold>"+restaurant.getTitle()+"</bold></span>",
                    "<span style=\"color: #D95B43; font-weight:600; line-height:1.50; font-size: 14\";><bold>"+selectedDate+"</bold></span>",
                    "<span style=\"color: #D95B43; font-weight:600; line-height:1.50; font-size: 14\";><bold>"+formatTime+"</bold></span>",
                    "<span style=\"color: #D95B43; font-weight:600; line-height:1.50; font-size: 14\";><bold>"+discount+"&#37; </bold></span>"
                    );
        }else{
            description=String.format(this.getResources().getString(R.string.booking_description),
                    "<span style=\"color: #D95B43; font-weight:600; line-height:1.50; font-size: 14\";><bold>"+selectedPax +" "+this.getString(R.string.reservation_confirm_pax_label)+"</bold></span>",
                    "<span style=\"color: #D95B43; font-weight:600; line-height:1.50; font-size: 14\";><bold>"+restaurant.getTitle()+"</bold></span>",
                    "<span style=\"color: #D95B43; font-weight:600; line-height:1.50; font-size: 14\";><bold>"+selectedDate+"</bold></span>",
                    "<span style=\"color: #D95B43; font-weight:600; line-height:1.50; font-size: 14\";><bold>"+formatTime+"</bold></span>"

            );
        }
        // Runs after description is built, since initializeComponents loads it into the WebView.
        setupToolbar();
        initializeComponents();

    }

    public void setupToolbar() {
        toolbarTitle = (TextView)findViewById(R.id.toolbar_title);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle.setText(R.string.reservation_confirm_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Home-as-up is disabled, so back navigation comes from this custom icon and its listener.
        toolbar.setNavigationIcon(R.mipmap.img_icon_leftchev_orange);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void initializeComponents(){

        itemImageView=(ImageView)findViewById(R.id.booking_item_img);
        // A missing or empty image URL loads the placeholder color instead, so the view still gets
        // an image request either way.
        if (restaurant.getImageUrl() != null && restaurant.getImageUrl().length() > 0) {
            Picasso.get().load(restaurant.getImageUrl()).placeholder(R.color.image_placeholder).error(R.color.image_placeholder).centerCrop().fit().into(itemImageView);
        } else {
            Picasso.get().load(R.color.image_placeholder).error(R.color.image_placeholder).centerCrop().fit().into(itemImageView);
        }

        restaurantName = (TextView)findViewById(R.id.restaurant_name);
        restaurantName.setText(restaurant.getTitle());

        restaurantAddress = (TextView)findViewById(R.id.restaurant_address);
        restaurantAddress.setText(restaurant.getAddress());

        tablePax = (TextView)findViewById(R.id.table_pax);
        tablePax.setText(String.format(this.getResources().getString(R.string.reservation_item_pax_label),selectedPax));

        bookingDescription = (WebView)findViewById(R.id.booking_description);
        try {

            // The outer span sets the default text style around the highlighted values built in
            // onCreate, and a load failure is only logged.
            bookingDescription.loadDataWithBaseURL(null, String.format("%s",
                    String.format("<span style=\"color: #212121; line-height:1.50; font-size: 14\";>"+description+"</span>")), "text/html", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }


        emailAddress = (TextView)findViewById(R.id.booking_email_address);
        // The email shown is the signed-in user's, taken from the application object rather than
        // from an intent extra.
        emailAddress.setText(((DataController)getApplicationContext()).userEmail);


        phoneNumber = (TextView)findViewById(R.id.booking_phone_number);
        phoneNumber.setText(enteredPhoneNumber);

        buttonContinue = (Button)findViewById(R.id.action_continue);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerEventNew("Confirm Reservation Page", "Clicked Book Now Button");

        RequestReservationInfo requestReservationInfo = new RequestReservationInfo();
        // The server date joins the reordered date with the raw time, for example 2023/12/25
        // 19:30.
        requestReservationInfo.setDate(formatDate +" "+selectedTime);
        requestReservationInfo.setMobile_no(enteredPhoneNumber);
        requestReservationInfo.setOff_peak_id(restaurant.getOffpeakID());
        // selectedPax must be a decimal integer string, otherwise parseInt throws inside this
        // click handler.
        requestReservationInfo.setPax(Integer.parseInt(selectedPax));
        requestReservationInfo.setRestaurant_id(restaurant.getId());
        confirmReservationRequest(getApplicationContext(),requestReservationInfo);
        // The progress dialog is dismissed by the listener on failure or on a non-empty reply.
        showProgressDialog();

            }

        });


    }

    ///START RESERVATION DETAILS:
    public void startReservationDetailsActivity(String json) {
        Intent reservationDetailsActivity = new Intent(getApplicationContext(), ReservationDetailsActivity.class);
        reservationDetailsActivity.putExtra("item", json);
        reservationDetailsActivity.putExtra("bookingType", BOOKING_UPCOMING);
        // Started for a result so onActivityResult can close this screen when the details screen
        // returns.
        this.startActivityForResult(reservationDetailsActivity, RESERVATION_UPCOMING);
        this.overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    ///TO CONFIRM RESERVATIONS:
    public void confirmReservationRequest(Context context,RequestReservationInfo requestReservationInfo){
        ConfirmReservationRequest confirmReservationRequest = new ConfirmReservationRequest(context,requestReservationInfo);
        confirmReservationRequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        // No cache key is given, so the request is not tied to a cached result; retries follow the
        // policy from AppUtil.
        getSpiceManager().execute(confirmReservationRequest, null, -1L, new confirmReservationRequestListener());
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the details request is handled. Whatever its result, this screen finishes, passing
        // RESULT_OK up only when the details screen returned it and otherwise leaving the default
        // result.
        if(requestCode==RESERVATION_UPCOMING) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
    }

    private class confirmReservationRequestListener implements RequestListener<ReservationItem[]> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Skips dialog work once the activity is closing.
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();

            String msg = AppUtil.getSpiceRequestExceptionMsg(ConfirmReservationActivity.this, spiceException);
            // A missing-token reply marks the session expired in the local cache and shows the
            // token dialog; any other failure gets a generic alert.
            if (msg.equals("token_not_provided")) {
                LocalCacheManager.getInstance();
                LocalCacheManager.setSessionExpired(ConfirmReservationActivity.this);
                ConfirmReservationActivity.this.createTokenNothingDialog(ConfirmReservationActivity.this);
            } else {
                createAlertDialog("Booking Failed. Please try again later.");

            }
        }

        @Override
        public void onRequestSuccess(ReservationItem[] response) {

            // Null or empty replies are ignored, and only the first item is used.
            if (response == null) {
                return;
            }
            if (response.length <= 0) {
                return;
            }

            ReservationItem bookingItem = response[0];
            // A message on the item means the booking was refused: the caller gets RESULT_CANCELED
            // with that text under errorMsg.
            if(bookingItem.getMessage() != null){
                Intent intent = new Intent();
                intent.putExtra("errorMsg", bookingItem.getMessage());

                setResult(Activity.RESULT_CANCELED, intent);
                finish();

            }else{
                // The item is passed on as Gson JSON under the item extra of the details screen.
                String json = new Gson().toJson(bookingItem);
                startReservationDetailsActivity(json);
            }
            // Reached on both branches, after finish or after starting the details screen.
            dismissProgressDialog();
        }
    }

}
