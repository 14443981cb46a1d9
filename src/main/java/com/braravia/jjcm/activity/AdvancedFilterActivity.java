/*
 * Builds a search-filter screen from an optional JSON-encoded AdvancedSearchCriteria and three
 * string-array extras, then turns the user's choices back into a new AdvancedSearchCriteria.
 * onCreate runs the setup methods in a fixed order, because later steps read fields that earlier
 * ones fill. Cuisine, occasion and location choices are held as Choices lists. These are sent to
 * MoreChoiceActivity as JSON and re-read from the shared DataController lists when it returns.
 * Applying stores the built criteria on DataController with toSearch true and finishes with
 * RESULT_OK, while closing stores an empty criteria with toSearch false. The date and time pickers
 * keep a display string in their TextViews and a separate chosenDate/chosenTime pair that becomes
 * the criteria's time.
 */
package com.braravia.jjcm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.adapter.AdvancedFilterPriceGridViewAdapter;
import com.braravia.jjcm.adapter.AdvancedFilterSortByAdapter;
import com.braravia.jjcm.model.AdvancedSearchCriteria;
import com.braravia.jjcm.model.Choices;
import com.braravia.jjcm.util.DateTimeUtil;
import com.braravia.jjcm.widget.ExpandableHeightGridView;
import com.braravia.jjcm.widget.FlowLayout;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements the two picker listener interfaces so each dialog can report back to this instance
 * through onTimeSet and onDateSet.
 */
public class AdvancedFilterActivity extends BaseActivity implements View.OnClickListener,
        TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    public TextView close;
    public Button applyFilter;

    public EditText searchEditText;
    /**
     * Mirrors the search bar text; getSearchCriteria re-reads it from searchEditText, so the value
     * set earlier only matters until then.
     */
    public String searchKeyword;

    public AdvancedFilterSortByAdapter advancedFilterSortByAdapter;
    /**
     * Sort criterion as a 1-based index into R.array.sort_by_criterion: the sort grid selects cell
     * type-1, and getSearchCriteria stores the selected position + 1.
     */
    public int type;
    /**
     * Coordinates written into the criteria; getSearchCriteria resets them to 0.0 unless type is
     * 5.
     */
    public double lastLat = 0.0, lastLng = 0.0;
    private Button halalButton;
    private boolean isHalal = true; //button state, default show halal
    private AdvancedFilterPriceGridViewAdapter advancedFilterPriceGridViewAdapter;
    private GridView priceGridView;
    /**
     * Rebuilt from R.array.price_categories on each setupPriceGridView call and handed to the
     * price adapter, which tracks the chosen cell.
     */
    private List<Choices> priceGridList = new LinkedList<Choices>();


    private ExpandableHeightGridView sortByGridView;
    private String[] sortByCriterion;
    /**
     * One Choices per sort criterion, rebuilt on each setupSortByCheckBoxes call.
     */
    private List<Choices> sortByList = new LinkedList<Choices>();



    public Button moreCuisine;
    private Button moreOccasions, moreLocation;
    private TextView cuisinesTextView, occasionsTextView, locationTextView;
    private FlowLayout cuisineOptions, occasionOptions, locationOptions;

    /**
     * Raw extras as passed in; they stay null when the caller sends no array.
     */
    private String[] locationArray;
    /**
     * One Choices per option with its selected flag; this list is sent to MoreChoiceActivity and
     * read back to build the comma-joined criteria strings.
     */
    private List<Choices> locationArrayList;
    /**
     * Mutable copy of the raw array with a leading "all" entry removed.
     */
    private List<String> locationOptionArray;

    private String[] occasionArray;
    private List<Choices> occasionArrayList;
    private List<String> occasionOptionsArray;

    private String[] cuisineArray;
    private List<Choices> cuisineArrayList;
    private List<String> cuisineOptionsArray;

    /**
     * Criteria parsed from the "criteria" extra; null when none was passed, which sends every
     * setup method down its default path.
     */
    private AdvancedSearchCriteria criteria;

    /**
     * Index of the selected price cell: 0 cheap, 1 moderate, 2 expensive, 3 luxury, 4 for none.
     */
    public int previousSelected;
    /**
     * Price string sent in the criteria: "cheap", "moderate", "expensive", "luxury" or empty for
     * none.
     */
    public String priceRange;
    /**
     * 'y' when halal-only is on, 'p' otherwise; set only in getSearchCriteria.
     */
    public char halal;


    //timePicker and datePicker
    public String chosenDate, chosenTime, todayDate, todayTime;
    /**
     * Display strings for the date and time TextViews (dd/MM/yyyy and hh.mm a). They are kept
     * apart from chosenDate/chosenTime, which go into the criteria.
     */
    public String currentTime, currentDate;

    private TextView datePicker, timePicker;
    /**
     * Labels last written by onDateSet and onTimeSet.
     */
    private String time, date;
    /**
     * Earliest selectable time for today: the current time rounded up to the next half hour in
     * pickers().
     */
    private int minHour, minMin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_filter_activity);

        // Each extra is read only when present, so an absent array leaves its field null. The
        // matching options section then falls back to a "more" button that does nothing.
        if (getIntent().getStringExtra("criteria") != null) {
            Gson gson = new Gson();
            criteria = gson.fromJson(getIntent().getStringExtra("criteria"), AdvancedSearchCriteria.class);
        }

        if (getIntent().getStringArrayExtra("cuisineArr") != null) {
            cuisineArray = getIntent().getStringArrayExtra("cuisineArr");
        }

        if (getIntent().getStringArrayExtra("occasionArr") != null) {
            occasionArray = getIntent().getStringArrayExtra("occasionArr");
        }

        if (getIntent().getStringArrayExtra("locationArr") != null) {
            locationArray = getIntent().getStringArrayExtra("locationArr");
        }




        // Order matters: setDefaultValues writes into searchEditText, so the toolbar must be bound
        // first. It must also run before the sort and price grids, which read type and
        // previousSelected to choose their selected cell. pickers() then sets currentDate and
        // currentTime from the device clock.
        setupSearchToolbar();
        setDefaultValues(criteria);
        setupHalalButton(criteria);
        setupSortByCheckBoxes();
        setupPriceGridView();
        pickers();
        setupCuisineOptions(criteria);
        setupOccasionOptions(criteria);
        setupLocationOptions(criteria);


        applyFilter = (Button) findViewById(R.id.action_apply_filters);
        applyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the criteria from the current widget state and hands it to the caller
                // through the application-wide DataController rather than the result Intent;
                // setResult carries only RESULT_OK.
                TrackerEventNew("Advance Search Page", "Clicked Apply Filters Button");
                ((DataController) getApplicationContext()).searchCriteria = getSearchCriteria();
                ((DataController) getApplicationContext()).searchCriteria.setToSearch(true);
                setResult(RESULT_OK);
                overridePendingTransition(R.anim.fade_in, R.anim.to_bottom);
                finish();

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Copies a previous criteria into the fields the setup methods read, or resets them to
     * defaults. Saved values are taken only when the criteria has a non-null price range. A
     * criteria with a null price range gets the same defaults as no criteria at all, apart from
     * the keyword already put into the search bar.
     */
    public void setDefaultValues(AdvancedSearchCriteria criteria){

        if(criteria != null){
            if(criteria.getSearchKeyword() != null){
                searchEditText.setText(criteria.getSearchKeyword());
                searchKeyword = searchEditText.getText().toString();
            }
            if(criteria.getPriceRange() != null){

                priceRange = criteria.getPriceRange();
                // Inverse of the mapping in getSearchCriteria; any other string, including an
                // empty one, selects the "none" index 4.
                if(priceRange.equals("cheap")) previousSelected = 0;
                else if(priceRange.equals("moderate")) previousSelected = 1;
                else if(priceRange.equals("expensive")) previousSelected = 2;
                else if(priceRange.equals("luxury")) previousSelected = 3;
                else previousSelected = 4; //It is most probably == ""

                type = criteria.getType();
                lastLat = criteria.getLat();
                lastLng = criteria.getLon();

                try {

                    // Expects the stored time as "<date> <time>", the form getSearchCriteria
                    // writes as chosenDate + " " + chosenTime. A null time or one without a space
                    // throws, which is caught so the remaining defaults still apply.
                    String[] temp = criteria.getTime().split(" ");
                    currentDate = temp[0];
                    currentTime = temp[1];

                } catch (Exception e){
                    e.printStackTrace();
                }

            } else {

                // Defaults: halal-only on, sort type 1, no price selected, no coordinates and
                // empty date/time strings.
                isHalal =  true;
                searchKeyword = "";
                type = 1;
                previousSelected = 4; //set none by default
                priceRange = "";
                lastLat = 0.0;
                lastLng = 0.0;
                currentTime = "";
                currentDate = "";

            }

        } else{

            // Same defaults as above, used when no criteria was passed.
            isHalal =  true;
            searchKeyword = "";
            type = 1;
            previousSelected = 4; //set none by default
            priceRange = "";
            lastLat = 0.0;
            lastLng = 0.0;
            currentTime = "";
            currentDate = "";
        }

    }

    /**
     * Binds the search bar and the close control. Closing replaces DataController's criteria with
     * an empty one flagged not to search and finishes without setResult, so the caller sees
     * RESULT_CANCELED.
     */
    public void setupSearchToolbar(){
        searchEditText = (EditText) findViewById(R.id.edit_search_bar);

        close = (TextView) findViewById(R.id.close_search);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DataController) getApplicationContext()).searchCriteria = new AdvancedSearchCriteria();
                ((DataController) getApplicationContext()).searchCriteria.setToSearch(false);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.to_bottom);
            }
        });
    }


    /**
     * Shows the halal toggle state. An outlined orange button means halal-only (isHalal true), and
     * a solid button with white text means non-halal food is shown. A criteria halal value of 'y'
     * or 'p' sets the state; any other value leaves isHalal and the layout's default look
     * unchanged.
     */
    public void setupHalalButton(AdvancedSearchCriteria criteria){
        halalButton = (Button) findViewById(R.id.action_show_non_halal_food);
        if(criteria != null){
            if(criteria.getHalal() == 'y'){//set halal
                isHalal = true;
                halalButton.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.dark_orange_thick_bordered_transparent_button));
                halalButton.setTextColor(getResources().getColor(R.color.dark_orange));
            } else if (criteria.getHalal() == 'p'){
                isHalal = false;
                halalButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.dark_orange_solid_button));
                halalButton.setTextColor(getResources().getColor(R.color.white));
            }
        }

        halalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips isHalal and swaps the two looks; getSearchCriteria turns true
                // into 'y' and false into 'p'.
                if (isHalal) {
                    isHalal = false;
                    halalButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.dark_orange_solid_button));
                    halalButton.setTextColor(getResources().getColor(R.color.white));

                } else {
                    isHalal = true;
                    halalButton.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.dark_orange_thick_bordered_transparent_button));
                    halalButton.setTextColor(getResources().getColor(R.color.dark_orange));
                }
            }
        });
    }

    /**
     * Builds one Choices per price category and pre-selects the cell at previousSelected. With
     * previousSelected 4, the fifth entry is selected if the array has one, otherwise no cell is.
     * getSearchCriteria later reads the adapter's chosen index.
     */
    public void setupPriceGridView(){
        priceGridView = (GridView) findViewById(R.id.priceGridView);

        String[] priceArray = getResources().getStringArray(R.array.price_categories);

        // Cleared first so a repeated call does not append a second copy of the categories.
        priceGridList.clear();
        List<String> temp = Arrays.asList(priceArray);

        for(int i =0 ; i < temp.size(); i++){
            Choices ch = new Choices();
            ch.setChoice(temp.get(i));
            if(i == (previousSelected))
                ch.setSelected(true);
            else
                ch.setSelected(false);

            priceGridList.add(ch);
        }


        advancedFilterPriceGridViewAdapter = new AdvancedFilterPriceGridViewAdapter(getApplicationContext(), priceGridList);
        priceGridView.setAdapter(advancedFilterPriceGridViewAdapter);

    }

    /**
     * Builds the sort-by grid from R.array.sort_by_criterion, one Choices per entry, and marks the
     * one matching type.
     */
    public void setupSortByCheckBoxes(){

        sortByGridView = (ExpandableHeightGridView) findViewById(R.id.sortByGridView);
        sortByGridView.setExpanded(true);

        sortByCriterion = getResources().getStringArray(R.array.sort_by_criterion);

        sortByList.clear();
        for(int i = 0; i< sortByCriterion.length; i++){
            Choices ch = new Choices();
            ch.setChoice(sortByCriterion[i]);
            // type is 1-based, so type 1 selects index 0; a type of 0 or one past the array length
            // selects nothing.
            if( i == (type-1) )
                ch.setSelected(true);
            else
                ch.setSelected(false);
            sortByList.add(ch);
        }

        // Kept in a field because getSearchCriteria reads getSelectedPosition() from this adapter.
        advancedFilterSortByAdapter = new AdvancedFilterSortByAdapter(this, sortByList);

        sortByGridView.setAdapter(advancedFilterSortByAdapter);
        advancedFilterSortByAdapter.notifyDataSetChanged();

    }

    /**
     * Sets the date and time labels to today and to the current time rounded up to a half hour,
     * and records that rounded time as the earliest allowed for today. It then wires the two
     * TextViews to open the pickers, whose callbacks land in onDateSet and onTimeSet.
     */
    public void pickers(){

        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat chosenDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat displayTimeFormat = new SimpleDateFormat("hh.mm a");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        Date date = new Date();
        // Two forms per value: currentDate/currentTime are shown to the user, while chosenDate
        // (yyyy/MM/dd) and chosenTime are what getSearchCriteria sends. todayDate keeps today's
        // display form for later comparison with the date label.
        currentDate = dateformat.format(date);
        currentTime = displayTimeFormat.format(date);
        todayDate = currentDate;
        chosenDate = chosenDateFormat.format(date);
        chosenTime = timeFormat.format(date);

        // The rounding below overrides this value except when the minute is exactly 0 or 30, where
        // nearestMinute's result is kept.
        String min = String.valueOf(DateTimeUtil.nearestMinute(date.getMinutes()));
        int hr = date.getHours();

        // Rounds up to the next half hour: 14:10 gives 14:30, and 14:45 gives 15:00 with the hour
        // incremented.
        if (date.getMinutes() > 0 && date.getMinutes() < 30) {
            min = "30";
        } else if (date.getMinutes() > 30 && date.getMinutes() < 60) {
            min = "00";
            hr = hr + 1;
        }

        // Saved as the minimum the time picker allows while today is the chosen date, and reused
        // by onDateSet when today is picked again.
        minHour = hr;
        minMin = Integer.valueOf(min);

        // For 14:10 this gives "14:30:00"; the hour is not zero-padded, so 9:10 gives "9:30:00".
        chosenTime = hr + ":" + min + ":00";

        try {
            // Reparses the rounded time to show it in the 12-hour display format. "HH:mm" reads
            // the leading hour and minute and ignores the trailing ":00", so "14:30:00" becomes
            // "02.30 PM" in an English locale. todayTime keeps this label so onDateSet can restore
            // it.
            currentTime = todayTime = displayTimeFormat.format(timeFormat.parse(chosenTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        datePicker = (TextView) findViewById(R.id.openAtDate);
        timePicker = (TextView) findViewById(R.id.openAtTime);

        datePicker.setText(currentDate);
        timePicker.setText(currentTime);

        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a 12-hour time picker starting at the current clock time; the minimum time
                // is applied only while the date label reads today.
                Calendar calendar = Calendar.getInstance();
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        AdvancedFilterActivity.this,
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        false
                );
                if (todayDate.equals(datePicker.getText()))
                    tpd.setMinTime(minHour, minMin, 0);
                tpd.setThemeDark(false);
                tpd.vibrate(false);
                tpd.dismissOnPause(false);
                tpd.enableSeconds(false);
                tpd.enableMinutes(true);
                tpd.setAccentColor(Color.parseColor("#d95b43"));
                tpd.setTitle("Pick time");
                // Hour step 1 and minute step 30, so only whole and half hours can be picked,
                // matching the half-hour rounding above.
                tpd.setTimeInterval(1, 30);
                tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                });
                // This tag must match the one onResume looks up to reattach the listener.
                tpd.show(getSupportFragmentManager(), "Timepickerdialog");

            }
        });

        datePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the date picker on today's date.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        AdvancedFilterActivity.this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setThemeDark(false);
                dpd.vibrate(false);
                dpd.dismissOnPause(false);
                dpd.showYearPickerFirst(false);
                dpd.setAccentColor(Color.parseColor("#d95b43"));
                dpd.setTitle("Pick Date");

                //Only today and the next six days can be picked
                Calendar[] days = new Calendar[7];

                for (int i = 0; i <= 6; i++) {
                    Calendar day = Calendar.getInstance();
                    day.add(Calendar.DATE, i);
                    days[i] = day;
                }
                dpd.setSelectableDays(days);

                // Same tag that onResume looks up.
                dpd.show(getSupportFragmentManager(), "Datepickerdialog");

            }
        });


    }

    /**
     * Turns the cuisine extra into Choices, applies previously selected cuisines, shows them as
     * tags and lets the "more" button open MoreChoiceActivity. With no cuisine array, the button
     * gets an empty listener, cuisineArrayList stays null and getCuisines returns an empty string.
     */
    public void setupCuisineOptions(AdvancedSearchCriteria criteria){
        moreCuisine = (Button) findViewById(R.id.action_more_cuisines);

        if(cuisineArray != null){
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size and the
            // remove(0) below would throw on it.
            cuisineOptionsArray = new ArrayList<String>(Arrays.asList(cuisineArray));
        } else{
            cuisineOptionsArray = new ArrayList<String>();
        }
        if (cuisineOptionsArray != null && cuisineOptionsArray.size() > 0) {

            // Only a leading "all" entry (R.string.all, in the app's language) is removed, so it never
            // appears as a selectable tag. One at any other position stays.
            if (cuisineOptionsArray.get(0).equals(getString(R.string.all))) {
                cuisineOptionsArray.remove(0);
            }

            cuisineArrayList = new ArrayList<Choices>();
            for (String cuisine : cuisineOptionsArray) {
                Choices choices = new Choices();
                choices.setChoice(cuisine);
                choices.setSelected(false);
                cuisineArrayList.add(choices);
            }

            /**Set Selected respective to criteria**/
            if(criteria != null){
                // Marks criteria matches first. showCuisinesChosen then replaces cuisineArrayList
                // with DataController's list when that list is non-null, so a shared list takes
                // precedence over the criteria.
                setCuisines(criteria.getCuisine());
                showCuisinesChosen();
            }

            moreCuisine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current choices travel to MoreChoiceActivity as JSON. Request code 101
                    // is matched in onActivityResult, which refreshes the tags from DataController
                    // rather than from the returned Intent.
                    String gsonStr = (new Gson()).toJson(cuisineArrayList);
                    Intent intent = new Intent(AdvancedFilterActivity.this, MoreChoiceActivity.class);
                    intent.putExtra("choiceList", gsonStr);
                    intent.putExtra("type", 0);//0 cuisine, 1 occasion, 2 location
                    startActivityForResult(intent, 101);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });

        } else {
            moreCuisine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }

    /**
     * Same flow as setupCuisineOptions for occasions, with type 1 and request code 102.
     */
    public void setupOccasionOptions(AdvancedSearchCriteria criteria){
        moreOccasions = (Button) findViewById(R.id.action_more_occasions);

        if(occasionArray != null){
            occasionOptionsArray = new ArrayList<String>(Arrays.asList(occasionArray));
        } else{
            occasionOptionsArray = new ArrayList<String>();
        }
        if (occasionOptionsArray != null && occasionOptionsArray.size() > 0) {

            // As for cuisines, only a leading "all" entry is removed.
            if (occasionOptionsArray.get(0).equals(getString(R.string.all))) {
                occasionOptionsArray.remove(0);
            }

            occasionArrayList = new ArrayList<Choices>();
            for (String occasion : occasionOptionsArray) {
                Choices choices = new Choices();
                choices.setChoice(occasion);
                choices.setSelected(false);
                occasionArrayList.add(choices);
            }

            /**Set Selected respective to criteria**/
            if(criteria != null){
                setOccasions(criteria.getOccasion());
                showOccasionsChosen();
            }

            moreOccasions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String gsonStr = (new Gson()).toJson(occasionArrayList);
                    Intent intent = new Intent(AdvancedFilterActivity.this, MoreChoiceActivity.class);
                    intent.putExtra("choiceList", gsonStr);
                    intent.putExtra("type", 1);//0 cuisine, 1 occasion, 2 location
                    startActivityForResult(intent, 102);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });

        } else {
            moreOccasions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }

    /**
     * Same flow as setupCuisineOptions for locations, with type 2 and request code 103.
     */
    public void setupLocationOptions(AdvancedSearchCriteria criteria){
        moreLocation = (Button) findViewById(R.id.action_more_location);

        if(locationArray != null){
            locationOptionArray = new ArrayList<String>(Arrays.asList(locationArray));
        } else{
            locationOptionArray = new ArrayList<String>();
        }
        if (locationOptionArray != null && locationOptionArray.size() > 0) {

            if (locationOptionArray.get(0).equals(getString(R.string.all))) {
                locationOptionArray.remove(0);
            }

            locationArrayList = new ArrayList<Choices>();
            for (String location : locationOptionArray) {
                Choices choices = new Choices();
                choices.setChoice(location);
                choices.setSelected(false);
                locationArrayList.add(choices);
            }

            /**Set Selected respective to criteria**/
            if(criteria != null){
                setLocation(criteria.getLocation());
                showLocationChosen();
            }

            moreLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String gsonStr = (new Gson()).toJson(locationArrayList);
                    Intent intent = new Intent(AdvancedFilterActivity.this, MoreChoiceActivity.class);
                    intent.putExtra("choiceList", gsonStr);
                    intent.putExtra("type", 2);//0 cuisine, 1 occasion, 2 location
                    startActivityForResult(intent, 103);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });

        } else {
            moreLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }

    /**
     * Reads every widget into a new criteria. Along the way it also updates searchKeyword, type,
     * previousSelected, priceRange, halal, lastLat and lastLng.
     */
    public AdvancedSearchCriteria getSearchCriteria() {

        searchKeyword = searchEditText.getText().toString();
        // Sort adapter positions are 0-based and criteria types 1-based, so position 4 becomes
        // type 5.
        type = advancedFilterSortByAdapter.getSelectedPosition() + 1;//+1 to match the criteria

        // Only type 5 carries coordinates, taken from DataController's lastLat/lastLng; every
        // other type sends 0.0, 0.0.
        if(type == 5) {
            lastLng = ((DataController) getApplicationContext()).lastLng;
            lastLat = ((DataController) getApplicationContext()).lastLat;
        } else{
            lastLng = 0.0;
            lastLat = 0.0;
        }

        // Reverse of the mapping in setDefaultValues; any index other than 0 to 3, such as 4 for
        // none, sends an empty price range.
        previousSelected = advancedFilterPriceGridViewAdapter.getChosen();

        if(previousSelected == 1)
            priceRange = "moderate";
        else if (previousSelected == 2)
            priceRange = "expensive";
        else if (previousSelected == 3)
            priceRange = "luxury";
        else if(previousSelected == 0)
            priceRange = "cheap";
        else
            priceRange = "";


        if(isHalal) halal = 'y';
        else halal = 'p';

        // Cuisine, occasion and location are comma-joined strings with a trailing comma; for
        // example, selected choices A and B give "A,B,". The time is chosenDate and chosenTime
        // joined by a space, the form setDefaultValues splits.
        AdvancedSearchCriteria temp = new AdvancedSearchCriteria();
        temp.setSearchKeyword(searchKeyword);
        temp.setType(type);
        temp.setCuisine(getCuisines());
        temp.setOccasion(getOccasions());
        temp.setLocation(getLocation());

        //DATETIME
        temp.setTime(chosenDate + " " + chosenTime);
        temp.setLat(lastLat);
        temp.setLon(lastLng);
        temp.setPriceRange(priceRange);
        temp.setHalal(halal);

        return temp;
    }

    //Implement the Cuisine, Occasions and Location options
    private void showCuisinesChosen() {
        // Rebuilds the cuisine tag row from scratch. removeAllViews runs first so repeated calls,
        // one per return from MoreChoiceActivity, do not duplicate tags. If DataController holds a
        // cuisine list, it replaces the local one, so later getCuisines calls read the shared
        // selections.
        cuisineOptions = (FlowLayout) findViewById(R.id.cuisines_option);
        cuisineOptions.removeAllViews();
        if (((DataController) getApplicationContext()).cuisineArrayList != null)
            cuisineArrayList = ((DataController) getApplicationContext()).cuisineArrayList;
        if (cuisineArrayList != null && cuisineArrayList.size() > 0) {
            for (int i = 0; i < cuisineArrayList.size(); i++) {
                if (cuisineArrayList.get(i).getSelected() == true) {
                    try {
                        // One tag is inflated per selected choice; a failure on one is printed and
                        // the loop continues with the next.
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.cuisines_occasions_tag_content, null, false);
                        cuisinesTextView = (TextView) view.findViewById(R.id.cuisines_occasions_tag);
                        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // setMargins takes pixels, so this puts 8 px on every side of the tag
                        // text.
                        lp.setMargins(8, 8, 8, 8);
                        cuisinesTextView.setLayoutParams(lp);
                        cuisinesTextView.setText(cuisineArrayList.get(i).getChoice());
                        cuisineOptions.addView(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same as showCuisinesChosen for occasions, except that the margin params go to addView for
     * the inflated tag. The text gets plain wrap-content params, and no 8 px margins are set.
     */
    private void showOccasionsChosen() {
        occasionOptions = (FlowLayout) findViewById(R.id.occasions_option);
        occasionOptions.removeAllViews();
        if (((DataController) getApplicationContext()).occasionArrayList != null)
            occasionArrayList = ((DataController) getApplicationContext()).occasionArrayList;
        if (occasionArrayList != null && occasionArrayList.size() > 0) {
            for (int i = 0; i < occasionArrayList.size(); i++) {
                if (occasionArrayList.get(i).getSelected() == true) {
                    try {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.cuisines_occasions_tag_content, null, false);
                        occasionsTextView = (TextView) view.findViewById(R.id.cuisines_occasions_tag);
                        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        occasionsTextView.setLayoutParams(textParams);
                        occasionsTextView.setText(occasionArrayList.get(i).getChoice());
                        occasionOptions.addView(view,lp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same as showCuisinesChosen for locations, reading DataController's locationArrayList.
     */
    private void showLocationChosen() {
        locationOptions = (FlowLayout) findViewById(R.id.location_option);
        locationOptions.removeAllViews();
        if (((DataController) getApplicationContext()).locationArrayList != null)
            locationArrayList = ((DataController) getApplicationContext()).locationArrayList;
        if (locationArrayList != null && locationArrayList.size() > 0) {
            for (int i = 0; i < locationArrayList.size(); i++) {
                if (locationArrayList.get(i).getSelected() == true) {
                    try {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.cuisines_occasions_tag_content, null, false);
                        locationTextView = (TextView) view.findViewById(R.id.cuisines_occasions_tag);
                        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(8, 8, 8, 8);
                        locationTextView.setLayoutParams(lp);
                        locationTextView.setText(locationArrayList.get(i).getChoice());
                        locationOptions.addView(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Joins the selected occasions in list order, each followed by a comma; a null list or no
     * selection gives an empty string.
     */
    private String getOccasions() {
        String result = "";
        if (occasionArrayList != null && occasionArrayList.size() > 0) {
            for (int i = 0; i < occasionArrayList.size(); i++) {
                if (occasionArrayList.get(i).getSelected() == true) {
                    result += occasionArrayList.get(i).getChoice() + ",";
                }
            }
        }
        return result;
    }

    /**
     * Same join for cuisines; selected "A" and "B" give "A,B,".
     */
    private String getCuisines() {
        String result = "";
        if (cuisineArrayList != null && cuisineArrayList.size() > 0) {
            for (int i = 0; i < cuisineArrayList.size(); i++) {
                if (cuisineArrayList.get(i).getSelected() == true) {
                    result += cuisineArrayList.get(i).getChoice() + ",";
                }
            }
        }
        return result;
    }

    /**
     * Same join for locations.
     */
    private String getLocation() {
        String result = "";
        if (locationArrayList != null && locationArrayList.size() > 0) {
            for (int i = 0; i < locationArrayList.size(); i++) {
                if (locationArrayList.get(i).getSelected() == true) {
                    result += locationArrayList.get(i).getChoice() + ",";
                }
            }
        }
        return result;
    }

    /**
     * Marks each cuisine whose text equals one of the comma-separated names. split drops trailing
     * empty strings, so the "A,B," form from getCuisines yields ["A","B"], and an empty input
     * yields [""], which matches nothing unless a choice is empty. Matching is exact and
     * case-sensitive, and earlier selections are never cleared. cuisineArrayList must be non-null,
     * which setupCuisineOptions ensures before calling.
     */
    private void setCuisines(String cuisinesStr) {
        if (cuisinesStr != null) {
            String[] cuisinesTmpAry = cuisinesStr.split(",");
            for (int i = 0; i < cuisinesTmpAry.length; i++) {
                for (int j = 0; j < cuisineArrayList.size(); j++) {
                    if (cuisinesTmpAry[i].equals(cuisineArrayList.get(j).getChoice())) {
                        cuisineArrayList.get(j).setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Same matching as setCuisines, against occasionArrayList.
     */
    private void setOccasions(String occStr) {
        if (occStr != null) {
            String[] occasionsTmpAry = occStr.split(",");
            for (int i = 0; i < occasionsTmpAry.length; i++) {
                for (int j = 0; j < occasionArrayList.size(); j++) {
                    if (occasionsTmpAry[i].equals(occasionArrayList.get(j).getChoice())) {
                        occasionArrayList.get(j).setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Same matching as setCuisines, against locationArrayList.
     */
    private void setLocation(String areaStr) {
        if (areaStr != null) {
            String[] areaTmpAry = areaStr.split(",");
            for (int i = 0; i < areaTmpAry.length; i++) {
                for (int j = 0; j < locationArrayList.size(); j++) {
                    if (areaTmpAry[i].equals(locationArrayList.get(j).getChoice())) {
                        locationArrayList.get(j).setSelected(true);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Dialogs shown with dismissOnPause(false) can outlive this activity instance across
        // recreation. Looking them up by their show() tags and re-registering this instance keeps
        // their picks flowing to onTimeSet and onDateSet.
        TimePickerDialog tpd = (TimePickerDialog) getSupportFragmentManager().findFragmentByTag("Timepickerdialog");
        DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag("Datepickerdialog");

        if (tpd != null) tpd.setOnTimeSetListener(this);
        if (dpd != null) dpd.setOnDateSetListener(this);

    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

        // Stores the pick zero-padded as HH:mm:ss for the criteria and shows a 12-hour label:
        // 18:30 gives chosenTime "18:30:00" and the label "6:30 pm".
        String hourString = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
        String minuteString = minute < 10 ? "0" + minute : "" + minute;
        String secondString = second < 10 ? "0" + second : "" + second;

        chosenTime = hourString + ":" + minuteString + ":" + secondString;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT +8:00"));

        String AM_PM = null;
        // The am/pm suffix comes from the dialog's selected time, not from hourOfDay.
        if (view.getSelectedTime().isAM()) {
            AM_PM = "am";
        } else if (view.getSelectedTime().isPM()) {
            AM_PM = "pm";
        }

        // Converts to 12-hour form for the label only: hour 0 shows as 12, hours 13 to 23 lose 12,
        // and 12 stays 12. The label hour is not padded, unlike the hh.mm a text from pickers().
        if (hourOfDay == 0) hourOfDay = 12;
        else if (hourOfDay > 12) hourOfDay = hourOfDay - 12;


        time = hourOfDay + ":" + minuteString + " " + AM_PM;
        timePicker.setText(time);

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // monthOfYear is 0-based, so January arrives as 0.
        int month = monthOfYear + 1;
        // Zero-padded like todayDate so that picking today is recognised
        date = (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth) + "/"
                + (month < 10 ? "0" + month : "" + month) + "/" + year;
        datePicker.setText(date);

        // chosenDate for the criteria is year/month/day without zero padding, so day 5 of month 3
        // gives "<year>/3/5".
        chosenDate = year + "/" + month + "/" + dayOfMonth;

        // When today is picked, the time resets to the rounded minimum from pickers() and its
        // label, discarding any time picked before. Any other date keeps whatever chosenTime was
        // already set.
        if (todayDate.equals(datePicker.getText())) {

            // minMin is an int, so a rounded minute of 0 is written as "0", e.g. "15:0:00".
            chosenTime = minHour + ":" + minMin + ":00";

            timePicker.setText(todayTime);
        }


    }

    /**
     * Back only finishes with the transition. Unlike the close control, it calls no setResult and
     * leaves DataController's criteria as they were.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.to_bottom);

    }
    
    /**
     * Each code matches the one set by the "more" button of the same section. Only RESULT_OK
     * refreshes the tags, which are read from DataController, so the data Intent is not used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            showCuisinesChosen();
        }
        if (requestCode == 102 && resultCode == RESULT_OK) {
            showOccasionsChosen();
        }
        if (requestCode == 103 && resultCode == RESULT_OK) {
            showLocationChosen();
        }
    }
}
