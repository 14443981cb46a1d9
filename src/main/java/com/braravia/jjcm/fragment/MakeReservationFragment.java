/*
 * Shows a reservation form for one restaurant, which arrives as JSON in the fragment arguments,
 * and starts a booking web page once the form is filled. onCreateView parses the arguments and
 * then runs setupToolbar, initializeComponents and setupSpinner in that order; each of them casts
 * the context field that onAttach sets. Choosing a date sends a TimeSlotRequest through the host
 * BaseActivity's spice manager. Its listener keeps the reply in currentTimeSlot and results,
 * rebuilds the time spinner and enables or greys out the continue button. Choosing a time then
 * rebuilds the party-size spinner from that slot's free seats, and continue checks the phone and
 * email before opening WebViewActiviy for a result.
 */
package com.braravia.jjcm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.WebViewActiviy;
import com.braravia.jjcm.model.ArticleListItem;
import com.braravia.jjcm.model.TimeSlot;
import com.braravia.jjcm.model.TimeSlotItem;
import com.braravia.jjcm.request.TimeSlotRequest;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.StringUtil;
import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class MakeReservationFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach; the time slot listener returns early when it is
     * null, so a reply that arrives after detach touches no views.
     */
    private Activity context;
    private ArticleListItem restaurant;

    private View rootView;
    private ArrayAdapter dateAdapter;
    private ArrayAdapter timeAdapter;
    private ArrayAdapter paxAdapter;
    private ArrayAdapter phoneAA;
    private Spinner dateSpinner;
    private Spinner timeSpinner;
    private Spinner paxSpinner;
    private Spinner phoneNumberSpinner;
    private Button buttonContinue;
    private Button viewRestaurantBtn;
    private ImageView itemImageView;
    private String getDistance;
    /**
     * Placeholder list for the time spinner, shown before any reply and again when a reply has no
     * slots.
     */
    private String[] time ={"-"};
    /**
     * Default party sizes, also offered when the chosen slot reports zero available seats.
     */
    private String[] pax = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * The only country code offered; it is prefixed to the typed number to build
     * completePhoneNumber.
     */
    private String[] phoneNo = {"+60"};
    /**
     * Lets the time listener apply selectedPaxPosition on its first selection only; later time
     * choices do not reapply it.
     */
    private Boolean isFirst = true;

    private TextView restaurantName;
    private TextView restaurantAddress;
    private TextView distance;
    private TextView emailAddressField;
    private EditText phoneNumberField;

    private TextView toolbarTitle;
    private Toolbar toolbar;
    /**
     * Slot items from the latest reply that had slots, cleared and refilled each time; index i
     * matches label i in the time spinner.
     */
    private List<TimeSlotItem> results = new LinkedList<>();
    /**
     * Null after a reply with no slots; the time listener reads it to choose the party-size list.
     */
    private TimeSlot currentTimeSlot;
    private String completePhoneNumber;

    private String selectedDate;
    private String selectedTime;

    /**
     * These start at zero as int fields and are reapplied with setSelection whenever a spinner
     * gets a new adapter.
     */
    private int selectedDatePosition;
    private int selectedTimePosition;
    private int selectedPaxPosition;

    /**
     * Request code passed to startActivityForResult when the booking web view opens.
     */
    private static final int RESERVATIONS_UPCOMING = 92;
    /**
     * Read from the "isFromRestaurant" argument with a default of false; when true the
     * view-restaurant button is hidden.
     */
    private Boolean isFromRestaurant;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.make_reservation_activity, container, false);
        Gson g = new Gson();
        // getArguments must not be null here; "item" holds the restaurant as JSON, which Gson maps
        // onto ArticleListItem.
        isFromRestaurant = getArguments().getBoolean("isFromRestaurant", false);
        restaurant = g.fromJson(getArguments().getString("item"), ArticleListItem.class);

        // Order matters: initializeComponents reads restaurant, and setupSpinner attaches the date
        // listener whose callback sends a slot request for restaurant.
        setupToolbar();
        initializeComponents();
        setupSpinner();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds the views, fills name, address and the stored email, loads the image, shows the
     * distance when both coordinates exist, then wires the click listeners.
     */
    public void initializeComponents() {
        itemImageView = rootView.findViewById(R.id.booking_item_img);
        distance = rootView.findViewById(R.id.filter_result_distance);
        restaurantName = rootView.findViewById(R.id.restaurant_name);
        restaurantName.setText(restaurant.getTitle());
        restaurantAddress = rootView.findViewById(R.id.restaurant_address);
        restaurantAddress.setText(restaurant.getAddress());
        emailAddressField = rootView.findViewById(R.id.booking_email_address);
        emailAddressField.setText(((DataController) context.getApplicationContext()).userEmail);
        phoneNumberField = rootView.findViewById(R.id.booking_phone_number);
        buttonContinue = rootView.findViewById(R.id.action_continue);
        viewRestaurantBtn = rootView.findViewById(R.id.view_restaurant_info_btn);

        // Picasso gets a URL only when it is non-null and non-empty; otherwise it loads the
        // placeholder colour resource with the same crop and fit.
        if (restaurant.getImageUrl() != null && restaurant.getImageUrl().length() > 0) {
            Picasso.get().load(restaurant.getImageUrl()).placeholder(R.color.image_placeholder).error(R.color.image_placeholder).centerCrop().fit().into(itemImageView);
        } else {
            Picasso.get().load(R.color.image_placeholder).error(R.color.image_placeholder).centerCrop().fit().into(itemImageView);
        }

        // When either coordinate is null, setupDistance is skipped and the distance view keeps its
        // layout text.
        if (restaurant.getLatitude() != null && restaurant.getLongitude() != null) {
            setupDistance(restaurant.getLatitude(), restaurant.getLongitude());
        }

        if (isFromRestaurant) {
            viewRestaurantBtn.setVisibility(View.GONE);
        } else {
            viewRestaurantBtn.setVisibility(View.VISIBLE);
        }

        addEventListener();
    }

    private void addEventListener() {
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Country code plus typed digits, e.g. "+60" and "123456789" give "+60123456789",
                // which StringUtil.isValidPhoneNumber then checks.
                completePhoneNumber = phoneNumberSpinner.getSelectedItem().toString() + phoneNumberField.getText().toString();
                timeSpinner.getSelectedItemPosition();

                // The phone is checked before the email, so only the first failing check shows a
                // toast and nothing opens.
                if (!StringUtil.isValidPhoneNumber(completePhoneNumber)) {
                    Toast.makeText(context, R.string.invalid_phone_number_message, Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isNullOrEmpty(emailAddressField.getText().toString())) {
                    Toast.makeText(context, R.string.invalid_email_message, Toast.LENGTH_SHORT).show();
                } else {
                    // The email sent on is the one in the application object, not the text
                    // currently in the field.
                    StartBookingWebView(phoneNumberSpinner.getSelectedItem().toString() + phoneNumberField.getText().toString(), ((DataController) context.getApplicationContext()).userEmail);
                }

            }
        });

        viewRestaurantBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) context).TrackerEventNew("Make Reservation Page", "Clicked View Restaurant Button");
                Bundle bundle = new Bundle();
                // The restaurant id goes as a string with isFromReservation set; the host must be
                // a DashboardActivity for changeHomeFragment.
                bundle.putString("restaurant_id", String.valueOf(restaurant.getId()));
                bundle.putString("previous_title", "previous_title");
                bundle.putBoolean("isFromReservation", true);
                ((DashboardActivity) context).changeHomeFragment(bundle);
            }
        });

        emailAddressField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reservation dialog opens only when no login data is cached; with cached
                // login data, tapping the field does nothing.
                if (LocalCacheManager.getInstance().getLoginData(context) == null) {
                    ((BaseActivity) context).TrackerEventNew("Make Reservation Page", "Clicked Email Field");
                    ((BaseActivity) context).createReservationDialog(context);
                }
            }
        });
    }

    public void setupSpinner() {
        dateSpinner = rootView.findViewById(R.id.date_spinner);
        timeSpinner = rootView.findViewById(R.id.time_spinner);
        paxSpinner = rootView.findViewById(R.id.pax_spinner);
        phoneNumberSpinner = rootView.findViewById(R.id.phone_number_spinner);

        // populate spinners
        Date currentDate = new Date();
        // Labels use dd/MM/yy, while slotDays uses yyyy/MM/dd plus midnight; both arrays are
        // filled in the same loop, so spinner position i maps to slotDays[i].
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
        Calendar myCalendar = Calendar.getInstance();
        String[] days = new String[7];
        // The same days as the slot request takes them, for example "2003/02/01 00:00:00".
        final String[] slotDays = new String[7];

        myCalendar.setTime(currentDate);

        // Seven days starting today; Calendar.add carries over month and year ends.
        for (int i = 0; i < 7; i++) {
            days[i] = sdf.format(myCalendar.getTime());
            slotDays[i] = new SimpleDateFormat("yyyy/MM/dd").format(myCalendar.getTime()) + " 00:00:00";
            myCalendar.add(Calendar.DATE, 1);
        }

        dateAdapter = new ArrayAdapter<>(context, R.layout.view_spinner_item_medium, days);
        timeAdapter = new ArrayAdapter<>(context, R.layout.view_spinner_item_medium, time);
        paxAdapter = new ArrayAdapter<>(context, R.layout.view_spinner_item_medium, pax);
        phoneAA = new ArrayAdapter(context, R.layout.view_spinner_item_medium, phoneNo);

        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paxAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        phoneAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        dateSpinner.setAdapter(dateAdapter);
        timeSpinner.setAdapter(timeAdapter);
        paxSpinner.setAdapter(paxAdapter);
        phoneNumberSpinner.setAdapter(phoneAA);

        dateSpinner.setSelection(selectedDatePosition);
        paxSpinner.setSelection(selectedPaxPosition);
        // The chosen date, first the selected one, loads that date's slots into the time spinner.
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                selectedDatePosition = position;
                // position indexes slotDays directly because the adapter holds exactly the seven
                // days built above.
                timeSlotRequest(context, slotDays[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * distanceBetween writes metres into results[0], which is divided by 1000 and formatted with
     * "#.#"; e.g. 2345 m gives 2.345, then "2.3", shown as "2.3 km", and 3000 m gives "3", parsed
     * to 3.0, shown as "3.0 km".
     */
    public void setupDistance(double lat, double lng) {

        float[] results = new float[1];
        double cLat = getLastLat();
        double cLng = getLastLng();
        Location.distanceBetween(cLat, cLng, lat, lng, results);
        // US symbols keep the decimal point a dot, so Double.valueOf can parse the formatted text
        // in any device locale.
        DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        double formattedDistance = Double.valueOf(df.format(results[0] / 1000));

        distance.setText(formattedDistance + " km");
    }

    /**
     * The context passed in must be a BaseActivity. The progress dialog shown here is dismissed in
     * both listener callbacks.
     */
    public void timeSlotRequest(Context context, String date) {
        // The date must have the slotDays form; the restaurant id and the offpeak id select the
        // slots.
        TimeSlotRequest request = new TimeSlotRequest(context, restaurant.getId(), date, restaurant.getOffpeakID());
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());

        ((BaseActivity) context).getSpiceManager().execute(request, null, -1L, new timeSlotRequestListener());
        ((BaseActivity) context).showProgressDialog();
    }

    /**
     * Callbacks touch the views and fields only while context is attached, and each dismisses the
     * progress dialog that timeSlotRequest shows.
     */
    private class timeSlotRequestListener implements RequestListener<TimeSlot> {

        @Override
        public void onRequestFailure(SpiceException exception) {
            if (context == null) {
                return;
            }
            ((BaseActivity) context).dismissProgressDialog();
            // The mapped message is compared as an exact string to decide between the session
            // dialog and a plain alert.
            String errMsg = AppUtil.getSpiceRequestExceptionMsg(context, exception);
            // Only a refused token is handled as an expired session.
            if (errMsg.equals("token_not_provided")) {
                LocalCacheManager.getInstance().setSessionExpired(context);
                ((BaseActivity) context).createTokenNothingDialog(context);
            } else {
                ((BaseActivity) context).createAlertDialog(errMsg);
            }
        }

        @Override
        public void onRequestSuccess(final TimeSlot timeSlot) {
            if (context == null) {
                return;
            }

            ((BaseActivity) context).dismissProgressDialog();

            // A null reply, null array or empty array all count as no slots: continue is disabled
            // and greyed, and the time spinner goes back to the "-" placeholder.
            if (timeSlot == null || timeSlot.getTimeSlots() == null || timeSlot.getTimeSlots().length <= 0) {
                currentTimeSlot = null;
                buttonContinue.setBackground(getResources().getDrawable(R.drawable.gray_solid_button));
                buttonContinue.setEnabled(false);
                // The local time array is declared further down, so this call passes the "-"
                // placeholder field.
                populateTimeSlot(time);

                return;
            }

            currentTimeSlot = timeSlot;

            // This local array hides the field, so the placeholder field stays unchanged for later
            // empty replies.
            String[] time = new String[timeSlot.getTimeSlots().length];
            
            results.clear();
            results.addAll(Arrays.asList(timeSlot.getTimeSlots()));

            for (int i = 0; i < results.size(); i++) {
                // Each label is the slot's time text, ", ", then its discount and "% off"; e.g. a
                // discount of 20 ends the label in "20% off".
                time[i] = results.get(i).getTime() + ", " + results.get(i).getDiscount() + "% off";
            }

            buttonContinue.setBackground(getResources().getDrawable(R.drawable.dark_orange_solid_button));
            buttonContinue.setEnabled(true);

            populateTimeSlot(time);
        }
    }

    /**
     * Builds a new adapter on each call and registers the listener again; the listener reads
     * currentTimeSlot at selection time, not when it was registered.
     */
    private void populateTimeSlot(String[] time) {
        timeAdapter = new ArrayAdapter<>(context, R.layout.view_spinner_item_medium, time);
        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSpinner.setAdapter(timeAdapter);
        timeSpinner.setSelection(selectedTimePosition);

        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // With no slots the party size shows only "-"; otherwise position indexes
                // getTimeSlots directly, since the labels were built in the same order.
                if (currentTimeSlot == null) {
                    String[] paxList = {"-"};
                    paxAdapter = new ArrayAdapter<>(context, R.layout.view_spinner_item_medium, paxList);
                } else {
                    // Zero free seats falls back to the 1 to 10 list; n free seats give "1" to
                    // "n", e.g. 4 gives 1, 2, 3, 4.
                    if (currentTimeSlot.getTimeSlots()[position].getPaxAvailable() == 0) {
                        paxAdapter = new ArrayAdapter<>(context, R.layout.view_spinner_item_medium, pax);
                    } else {
                        String[] paxList = new String[currentTimeSlot.getTimeSlots()[position].getPaxAvailable()];

                        for (int i = 0; i < currentTimeSlot.getTimeSlots()[position].getPaxAvailable(); i++) {
                            paxList[i] = String.valueOf(i + 1);
                        }

                        paxAdapter = new ArrayAdapter<>(context, R.layout.view_spinner_item_medium, paxList);
                    }
                }

                paxAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                paxSpinner.setAdapter(paxAdapter);

                if (isFirst) {
                    isFirst = false;
                    paxSpinner.setSelection(selectedPaxPosition);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    public double getLastLat() {
        // Stored coordinates are read from the application object; the longitude field is lastLng.
        return ((DataController) context.getApplicationContext()).lastLat;
    }

    public double getLastLng() {
        return ((DataController) context.getApplicationContext()).lastLng;
    }

    /**
     * Writes to the application object, so getLastLat here and any other code sharing that
     * application instance read the new value.
     */
    public void setLastLat(double lat) {
        ((DataController) context.getApplicationContext()).lastLat = lat;
    }

    public void setLastLng(double lng) {
        ((DataController) context.getApplicationContext()).lastLng = lng;
    }

    /**
     * Installs the layout's toolbar as the host's action bar with title and home disabled, and
     * adds a custom back icon.
     */
    public void setupToolbar() {
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        toolbar = rootView.findViewById(R.id.toolbar);

        toolbarTitle.setText(R.string.make_reservation_title);
        ((BaseActivity) context).setSupportActionBar(toolbar);
        ((BaseActivity) context).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseActivity) context).getSupportActionBar().setHomeButtonEnabled(false);
        ((BaseActivity) context).getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationIcon(R.mipmap.img_icon_leftchev_orange);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden with the phone field's window token before going back.
                imm.hideSoftInputFromWindow(phoneNumberField.getWindowToken(), 0);

                context.onBackPressed();
            }
        });
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty stored email leaves the field as it is; a non-empty one replaces its text.
        if (((DataController) context.getApplicationContext()).userEmail.length() > 0) {
            emailAddressField.setText(((DataController) context.getApplicationContext()).userEmail);
        }
    }

    /**
     * A null mobileNo becomes "". The URL comes from the offpeak_webview_url format with the
     * offpeak id, user name, mobile number and email, in that order. The same values go as extras,
     * and the activity starts for RESERVATIONS_UPCOMING, with the enter and exit animations
     * applied.
     */
    private void StartBookingWebView(String mobileNo, String userEmail) {

        Intent intent = new Intent(context, WebViewActiviy.class);

        String strUName = ((DataController) context.getApplicationContext()).userName;

        if (mobileNo == null) {
            mobileNo = "";
        }

        String bookingURL = context.getString(R.string.offpeak_webview_url);
        String url = String.format(bookingURL, String.valueOf(restaurant.getOffpeakID()), strUName, mobileNo, userEmail);

        intent.putExtra("websiteURL", url);
        intent.putExtra("websiteTitle", restaurant.getTitle());
        intent.putExtra("name", strUName);
        intent.putExtra("off_peak_id", restaurant.getOffpeakID());
        intent.putExtra("restaurant_id", restaurant.getId());
        intent.putExtra("mobile_no", mobileNo);
        context.startActivityForResult(intent, RESERVATIONS_UPCOMING);
        context.overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
