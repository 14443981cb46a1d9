/*
 * Lists reservations in a RecyclerView. Each row shows the restaurant image, name and address,
 * plus the booking's party size, time, number and discount. bookingType is fixed at construction
 * and passed to the details screen. It also picks the request code: 1 launches with 91, 2 with 92,
 * and any other value opens nothing. A tap serializes the item to JSON with Gson, sets the
 * application's fromWhere to 10 and starts ReservationDetailsActivity for a result from the
 * hosting DashboardActivity.
 */
package com.braravia.jjcm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.ReservationDetailsActivity;
import com.braravia.jjcm.model.ReservationItem;
import com.braravia.jjcm.util.DateTimeUtil;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/*
Row View Adapter
 */
public class ReservationItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * bookingType values compared in startReservationDetailsActivity.
     */
    private static final int BOOKING_HISTORY = 1;
    private static final int BOOKING_UPCOMING = 2;
    /**
     * Request codes for startActivityForResult, so the hosting activity's result handler can tell
     * which list launched the details screen.
     */
    private static final int RESERVATIONS_HISTORY = 91;
    private static final int RESERVATIONS_UPCOMING = 92;
    private final Context context;
    private List<ReservationItem> data;
    private int bookingType;


    public ReservationItemsAdapter(Context context, List<ReservationItem> data, int bookingType) {
        super();
        this.context = context;
        this.data = data;
        this.bookingType = bookingType;
    }

    /*
   Called when RecyclerView needs a new RecyclerView.ViewHolder of the given type to represent
    * an item.
   */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (data.size() != 0)
            return new ViewHolder(layoutInflater.inflate(R.layout.booking_list_item, parent, false));
        else  return null;

    }

    /*
 Called by RecyclerView to display the data at the specified position.
  */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bindData(data.get(position), context);
    }



    /*
   Returns the total number of items in the data set
    */

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }

    }


    /**
     * Swaps in a new empty list without notifying the RecyclerView.
     */
    public void clearAllItems() {
        this.data = new ArrayList<ReservationItem>();
    }

    /**
     * A null or empty current list is replaced by models itself; otherwise models are appended. No
     * notify is issued.
     */
    public void addAllItems(List<ReservationItem> models) {
        if (this.data == null || this.data.size() == 0) {
            this.data = models;
        } else {
            this.data.addAll(models);
        }
    }


    /*
      Custom ViewHolder which holds the references for views contained by the individual items
       */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected ImageView imageView;
        protected TextView textView;
        protected TextView address;
        protected TextView tablePax;
        protected TextView dateTime;
        protected TextView bookingNo;
        protected TextView discount;
        protected LinearLayout bookingItem;
        protected ReservationItem item;


        public ViewHolder(View v) {
            super(v);
            this.imageView = (ImageView) v.findViewById(R.id.booking_item_img);
            this.textView = (TextView) v.findViewById(R.id.restaurant_name);
            this.address = (TextView) v.findViewById(R.id.restaurant_address);
            this.tablePax = (TextView) v.findViewById(R.id.table_pax);
            this.dateTime = (TextView) v.findViewById(R.id.booking_date_time);
            this.bookingNo = (TextView) v.findViewById(R.id.booking_number);
            this.discount = (TextView) v.findViewById(R.id.booking_discount);
            this.bookingItem = (LinearLayout) v.findViewById(R.id.booking_item);

        }

        /*
        Bind data to the views in the list items.
         */
        public void bindData(final ReservationItem item, final Context context) {

            // Clears any image a recycled holder still shows before the restaurant image is
            // requested.
            Picasso.get().load(R.color.image_placeholder).
                    placeholder(R.color.image_placeholder).into(imageView);

            if (item.getRestaurant().getImageUrl() != null && item.getRestaurant().getImageUrl().length() > 0) {
                if (item.getRestaurant().getImageUrl().equals("")) {
                    Picasso.get().load(R.color.image_placeholder).
                            placeholder(R.color.image_placeholder).into(imageView);
                } else {
                    try {
                        // error() shows the placeholder if the download fails; the catch covers
                        // exceptions raised while building the request.
                        Picasso.get().load(item.getRestaurant().getImageUrl()).error(R.color.image_placeholder).
                                placeholder(R.color.image_placeholder).centerCrop()
                                .fit().noFade()
                                .into(imageView);
                    } catch (Exception e) {
                        Picasso.get().load(R.color.image_placeholder).
                                placeholder(R.color.image_placeholder).into(imageView);
                    }
                }

            } else {
                Picasso.get().load(R.color.image_placeholder).
                        placeholder(R.color.image_placeholder).into(imageView);
            }
            textView.setText(item.getRestaurant().getTitle());
            address.setText(item.getRestaurant().getAddress());
            // Both lines join a value and a string resource: the discount comes before its label,
            // and the booking number after its label.
            discount.setText(item.getDiscount() + context.getString(R.string.reservation_item_dscount_label));
            bookingNo.setText(context.getString(R.string.reservation_item_booking_no_label) + item.getBooking_no());

            String pax = context.getResources().getString(R.string.reservation_item_pax_label);

            // The pax count is turned into a String before formatting, so the label's placeholder
            // receives a String value.
            String paxstr = String.format(pax, "" + item.getPax());

            tablePax.setText(paxstr);
            try {
                // Day, short month, year, short weekday and 12-hour time with a dot separator,
                // always shown in the fixed GMT+8 zone using the default locale.
                SimpleDateFormat dateOutputFormat = new SimpleDateFormat("dd MMM yyyy, E, hh.mm a");
                dateOutputFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                Date date = DateTimeUtil.getDateObjForDateTimeStr(item.getBooking_at());
                dateTime.setText(dateOutputFormat.format(date));
            } catch (Exception e) {
                e.printStackTrace();
                dateTime.setText(item.getBooking_at().toString());
            }

            bookingItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startReservationDetailsActivity(context, item);
                }
            });


        }


        private void startReservationDetailsActivity(Context context, ReservationItem item) {
            Intent detailsIntent = new Intent(context, ReservationDetailsActivity.class);

            // The whole item travels as a JSON string under "item", so the details screen reads it
            // back as JSON.
            Gson gson = new Gson();
            String gsonString = gson.toJson(item);
            Bundle bundle = new Bundle();
            bundle.putString("item", gsonString);
            bundle.putInt("bookingType", bookingType);

            detailsIntent.putExtras(bundle);
            ((DataController) context.getApplicationContext()).fromWhere = 10;
            // The casts require the context to be a DashboardActivity that is also a BaseActivity.
            // The enter and exit animations apply to the transition just started.
            if (bookingType == BOOKING_HISTORY) {
                ((BaseActivity) context).TrackerEventNew("Booking(Upcoming) Page", "Clicked a Booking Item");
                ((DashboardActivity) context).startActivityForResult(detailsIntent, RESERVATIONS_HISTORY);
                ((DashboardActivity) context).overridePendingTransition(R.anim.enter, R.anim.exit);
            } else if (bookingType == BOOKING_UPCOMING) {
                ((BaseActivity) context).TrackerEventNew("Booking(History) Page", "Clicked a Booking Item");
                ((DashboardActivity) context).startActivityForResult(detailsIntent, RESERVATIONS_UPCOMING);
                ((DashboardActivity) context).overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        }
    }


}
