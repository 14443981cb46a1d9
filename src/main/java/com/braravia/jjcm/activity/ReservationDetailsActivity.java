/*
 * Shows the details of one reservation, which arrives as JSON in the launch intent, and for
 * upcoming bookings lets the user cancel it. onCreate decodes the item and booking type, sets up
 * the toolbar, then fills every view in initializeComponents. The continue button builds a
 * BookingNo and sends a CancelReservationRequest through the spice manager. A non-null success
 * response shows a toast and finishes the screen. Leaving by back or by toolbar navigation reports
 * RESULT_OK to the caller.
 */
package com.braravia.jjcm.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.model.BookingNo;
import com.braravia.jjcm.model.RequestMessage;
import com.braravia.jjcm.model.ReservationItem;
import com.braravia.jjcm.request.CancelReservationRequest;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.DateTimeUtil;
import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ReservationDetailsActivity extends BaseActivity{

    private Toolbar toolbar;
    private TextView toolbarTitle;

    private ImageView itemImageView;

    private TextView phoneNumber, emailAddress, dateTime, pax, discount, bookingNumber;
    private Button buttonContinue;

    private ReservationItem item;

    /**
     * Values of the "bookingType" extra. Any other value leaves the continue button at its layout
     * visibility with no click listener.
     */
    private static int BOOKING_HISTORY = 1, BOOKING_UPCOMING = 2;

    private int bookingType;

    private TextView restaurantName, restaurantAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reservation_details_activity);

        Gson gson = new Gson();
        // initializeComponents dereferences item and its restaurant without null checks, so the
        // "item" extra must hold a reservation that has a restaurant.
        item = gson.fromJson(getIntent().getStringExtra("item"), ReservationItem.class);
        // A missing extra counts as an upcoming booking, so the cancel button is shown.
        bookingType = getIntent().getIntExtra("bookingType", BOOKING_UPCOMING);

        setupToolbar();
        initializeComponents();

        dismissProgressDialog();
    }

    public void setupToolbar(){
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbarTitle.setText(R.string.reservation_page_title);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationIcon(R.mipmap.img_icon_leftchev_orange);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Set on every back path, including toolbar navigation, whether or not anything was
        // cancelled.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    public void initializeComponents(){
        itemImageView = (ImageView) findViewById(R.id.booking_item_img);
        // A null or empty URL takes the else branch and shows only the placeholder colour; both
        // branches also use that colour as the error image.
        if(item.getRestaurant().getImageUrl() != null && item.getRestaurant().getImageUrl().length() > 0){
            Picasso.get()
                    .load(item.getRestaurant().getImageUrl())
                    .placeholder(R.color.image_placeholder)
                    .error(R.color.image_placeholder)
                    .centerCrop()
                    .fit()
                    .into(itemImageView);
        }else{
            Picasso.get()
                    .load(R.color.image_placeholder)
                    .error(R.color.image_placeholder)
                    .centerCrop()
                    .fit()
                    .into(itemImageView);
        }

        restaurantName = (TextView) findViewById(R.id.restaurant_name);
        restaurantName.setText(item.getRestaurant().getTitle());
        restaurantAddress = (TextView) findViewById(R.id.restaurant_address);
        restaurantAddress.setText(item.getRestaurant().getAddress());

        bookingNumber = (TextView) findViewById(R.id.booking_number);
        bookingNumber.setText(item.getBooking_no());
        discount = (TextView) findViewById(R.id.booking_discount);
        // A discount of 20 is shown as "20%".
        discount.setText(item.getDiscount() + "%");
        pax = (TextView) findViewById(R.id.booking_pax);
        pax.setText(Integer.toString(item.getPax()));
        dateTime = (TextView) findViewById(R.id.booking_date_time);
        try{
            // Gives the weekday name, a two-digit day, the abbreviated month, the year, and
            // 12-hour time with a dot separator and an AM/PM marker.
            SimpleDateFormat outputFormat = new SimpleDateFormat("E, dd MMM yyyy, hh.mm aa");
            // The zone is fixed at GMT+8 whatever the device's zone, so every user sees the same
            // wall-clock time.
            outputFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            dateTime.setText(outputFormat.format(DateTimeUtil.getDateObjForDateTimeStr(item.getBooking_at())));
        }catch (Exception e){
            e.printStackTrace();
            // On a parse failure the raw value of booking_at is shown instead; a null booking_at
            // would throw here as well.
            dateTime.setText(item.getBooking_at().toString());
        }
        emailAddress = (TextView) findViewById(R.id.booking_email_address);
        // The email comes from the application-wide DataController, where sign-in stores it, not
        // from the reservation.
        emailAddress.setText(((DataController)getApplicationContext()).userEmail);
        phoneNumber = (TextView) findViewById(R.id.booking_phone_number);
        phoneNumber.setText(item.getMobile_no());

        buttonContinue = (Button) findViewById(R.id.action_continue);
        if(bookingType == BOOKING_HISTORY){
            buttonContinue.setVisibility(View.GONE);
        }else if(bookingType == BOOKING_UPCOMING){
            buttonContinue.setVisibility(View.VISIBLE);
            buttonContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This dialog is dismissed only from onRequestSuccess.
                    showProgressDialog();

                    BookingNo bookingNo = new BookingNo();
                    // The cancel request carries only the booking number.
                    bookingNo.setBooking_no(item.getBooking_no());

                    cancelReservationRequest(getApplicationContext(), bookingNo);
                }
            });
        }
    }


    public void cancelReservationRequest(Context context, BookingNo bookingNo){

        CancelReservationRequest cancelReservationrequest = new CancelReservationRequest(context, bookingNo);
        cancelReservationrequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        // No cache key is passed, and results go to the inner listener.
        getSpiceManager().execute(cancelReservationrequest, null, -1L, new cancelReservationRequestListener());

    }

    private class cancelReservationRequestListener implements RequestListener<RequestMessage> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failure is only logged: no message is shown and the screen stays open.
            spiceException.printStackTrace();
        }

        @Override
        public void onRequestSuccess(RequestMessage resp) {
            // A null response skips the toast and finish, but the dialog is still dismissed below.
            if(resp != null){

                Gson gson = new Gson();
                gson.toJson(resp);

                Toast.makeText(ReservationDetailsActivity.this, "Reservation Cancelled.", Toast.LENGTH_SHORT).show();
                // finish() bypasses onBackPressed, so setResult is not called here and the caller
                // gets the activity's default result.
                finish();
            }
            dismissProgressDialog();
        }
    }
}
