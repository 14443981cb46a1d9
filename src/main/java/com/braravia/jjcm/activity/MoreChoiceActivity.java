/*
 * Lets the user tick entries of a list passed in as JSON, then hands the edited list back through
 * the application object. onCreate reads the type and the list, and setupToolbar picks the title
 * from the type. A row tap flips that choice's selected flag in place and redraws the list. Done
 * stores the same list object in the DataController field that matches the type. The type drives
 * two separate if-chains, one for the title and one for the target field, so the two must stay in
 * step.
 */
package com.braravia.jjcm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.adapter.MoreChoicesAdapter;
import com.braravia.jjcm.model.Choices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-select list of the advanced filter's cuisines (type 0), occasions (1) or locations (2),
 * given as the "choiceList" JSON. Tapping a row ticks or unticks it. Done stores the list in
 * DataController, where AdvancedFilterActivity reads it, and returns RESULT_OK.
 */
public class MoreChoiceActivity extends BaseActivity {

    /**
     * Values of the "type" extra; any value other than OCCASION or LOCATION falls to the CUISINE
     * branch, both for the title and on Done.
     */
    private static final int CUISINE = 0;
    private static final int OCCASION = 1;
    private static final int LOCATION = 2;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ListView choiceListView;
    private Button doneBtn;
    private List<Choices> choiceList;
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SCREEN_NAME = "more-choices";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_choice_activity);

        GTMEmptySectionTracking(SCREEN_NAME);

        // When the extra is missing the screen behaves as the cuisine list.
        type = getIntent().getIntExtra("type", CUISINE);
        // With no "choiceList" extra Gson gets null and returns null, so the fallback below gives
        // the adapter and the handlers an empty list to work on.
        choiceList = new Gson().fromJson(getIntent().getStringExtra("choiceList"),
                new TypeToken<List<Choices>>() {
                }.getType());
        if (choiceList == null) {
            choiceList = new ArrayList<Choices>();
        }

        // setupToolbar reads type, so type has to be set before this call.
        setupToolbar();

        final MoreChoicesAdapter adapter = new MoreChoicesAdapter(this, choiceList);
        choiceListView = findViewById(R.id.list_more_choice);
        choiceListView.setAdapter(adapter);
        choiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Choices object inside choiceList is changed directly, so the list stored on
                // Done carries every toggle made here.
                Choices choice = choiceList.get(position);
                choice.setSelected(!choice.getSelected());
                adapter.notifyDataSetChanged();
            }
        });

        doneBtn = findViewById(R.id.btn_more_choice_done);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list reference itself is stored, not a copy; later changes to these Choices
                // objects show through DataController too.
                DataController dataController = (DataController) getApplicationContext();
                if (type == OCCASION) {
                    dataController.occasionArrayList = choiceList;
                } else if (type == LOCATION) {
                    dataController.locationArrayList = choiceList;
                } else {
                    dataController.cuisineArrayList = choiceList;
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbarTitle = findViewById(R.id.toolbar_title);
        if (type == OCCASION) {
            toolbarTitle.setText(R.string.more_choice_occasion_title);
        } else if (type == LOCATION) {
            toolbarTitle.setText(R.string.title_location);
        } else {
            toolbarTitle.setText(R.string.title_cuisine);
        }

        toolbar.setNavigationIcon(R.mipmap.img_icon_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
