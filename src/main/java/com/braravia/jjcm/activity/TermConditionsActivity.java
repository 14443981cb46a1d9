/*
 * Shows the terms and conditions as a numbered list under a toolbar with a close icon. onCreate
 * sets up the toolbar and binds the container before showStepDetail fills it. showStepDetail loads
 * eight string resources in a fixed order and inflates one row per term, showing the number and
 * the text.
 */
package com.braravia.jjcm.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.braravia.jjcm.R;

import java.util.ArrayList;
import java.util.List;

public class TermConditionsActivity extends BaseActivity {
    private Toolbar toolbar;
    private LinearLayout termsContentLinear;

    public void onCreate(Bundle savedInstanceState) {
        SCREEN_NAME = "term-condition";
        super.onCreate(savedInstanceState);

        setContentView(R.layout.terms_and_conditions_activity);

        setupToolbar();
        // This must run before showStepDetail, because that method adds rows to
        // termsContentLinear.
        initializeComponents();
        showStepDetail();
    }

    private void initializeComponents() {
        termsContentLinear = (LinearLayout) findViewById(R.id.linear_terms_content);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        setTitle(this.getString(R.string.navigation_terms));
        toolbar.setNavigationIcon(R.mipmap.img_icon_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
    }

    private void showStepDetail() {
        // The inflater comes from the system service, and each row is inflated from it inside the
        // loop.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so every row gets a 10 px margin on each side, not a
        // density-scaled one.
        layoutParams.setMargins(10, 10, 10, 10);

        List<String> terms = new ArrayList<>();
        terms.add(getString(R.string.term_content_1));
        terms.add(getString(R.string.term_content_2));
        terms.add(getString(R.string.term_content_3));
        terms.add(getString(R.string.term_content_4));
        terms.add(getString(R.string.term_content_5));
        terms.add(getString(R.string.term_content_6));
        terms.add(getString(R.string.term_content_7));
        terms.add(getString(R.string.term_content_8));

        // Numbering is 1-based and follows list order: the first term shows "1." and the eighth
        // shows "8.".
        int counter = 1;
        for (String term : terms) {
            // Rows are inflated without a parent, so the layout params are supplied at addView;
            // all rows share this single params object.
            View view = inflater.inflate(R.layout.terms_content, null, false);

            TextView stepNumberText = (TextView) view.findViewById(R.id.txt_step_number);
            TextView stepDetailText = (TextView) view.findViewById(R.id.txt_step_detail);

            stepNumberText.setText(String.valueOf(counter) + ".");
            // The trailing newline leaves a blank line under each term's text.
            stepDetailText.setText(term + "\n");
            termsContentLinear.addView(view, layoutParams);
            counter++;
        }
    }
}
