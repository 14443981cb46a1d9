/*
 * Builds a correction report for one restaurant and posts it. onCreate decodes the restaurant from
 * JSON. initializeComponents then fills the editable fields with the restaurant's current values
 * and wires the send button. That button reads every field back into a Report, together with the
 * restaurant's id and stored coordinates. reportRequest runs the request through the spice manager
 * behind a progress dialog. ReportRequestListener closes the dialog and either finishes or shows
 * the error, expiring the session when the error is "token_not_provided".
 */
package com.braravia.jjcm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.ArticleListItem;
import com.braravia.jjcm.model.Report;
import com.braravia.jjcm.model.ResponseMessage;
import com.braravia.jjcm.request.ReportRequest;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Report wrong information about a restaurant (the "item" extra). The form starts with the
 * restaurant's current details; the user corrects them and/or ticks "wrong location on the map" or
 * "closed". A sent report returns RESULT_OK.
 */
public class ReportActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView restaurantTitle;
    private EditText nameEdit, contactEdit, facebookEdit, instagramEdit, addressEdit;
    private CheckBox wrongLocationCheck, closedCheck;
    private Button sendBtn;
    private ArticleListItem item;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SCREEN_NAME = "report-wrong-info";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activity);

        GTMEmptySectionTracking(SCREEN_NAME);

        // Both initializeComponents and the send handler read fields of item, so the caller has to
        // pass a decodable "item" JSON.
        item = new Gson().fromJson(getIntent().getStringExtra("item"), ArticleListItem.class);

        setupToolbar();
        // Must run after item is decoded, since it fills the fields from item.
        initializeComponents();
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.report_title);

        toolbar.setNavigationIcon(R.mipmap.img_icon_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initializeComponents() {
        restaurantTitle = findViewById(R.id.report_restaurant_title);
        nameEdit = findViewById(R.id.report_edit_name);
        contactEdit = findViewById(R.id.report_edit_contact);
        facebookEdit = findViewById(R.id.report_edit_facebook);
        instagramEdit = findViewById(R.id.report_edit_instagram);
        addressEdit = findViewById(R.id.report_edit_address);
        wrongLocationCheck = findViewById(R.id.report_check_wrong_location);
        closedCheck = findViewById(R.id.report_check_closed);
        sendBtn = findViewById(R.id.report_btn_send);

        // The title is used twice: once as the read-only heading and once as the starting value of
        // the editable name, so an untouched name is sent back unchanged.
        restaurantTitle.setText(item.getTitle());
        nameEdit.setText(item.getTitle());
        contactEdit.setText(item.getContactDetails());
        facebookEdit.setText(item.getFacebookLink());
        instagramEdit.setText(item.getInstagramId());
        addressEdit.setText(item.getAddress());

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is copied into the report whether edited or not, so the server
                // receives the full set of values rather than only the edits.
                Report report = new Report();
                report.setId(item.getId());
                report.setName(nameEdit.getText().toString());
                report.setContact(contactEdit.getText().toString());
                report.setFacebook(facebookEdit.getText().toString());
                report.setInst(instagramEdit.getText().toString());
                report.setAddress(addressEdit.getText().toString());
                // The coordinates are not editable here and are copied from the item; they are
                // boxed, and a null latitude or longitude is sent as 0.
                report.setLat(item.getLatitude() != null ? item.getLatitude() : 0);
                report.setLng(item.getLongitude() != null ? item.getLongitude() : 0);
                // Each checkbox becomes 1 when ticked and 0 otherwise; for example, with only
                // "closed" ticked, isWrong is 0 and isTBA is 1.
                report.setIsWrong(wrongLocationCheck.isChecked() ? 1 : 0);
                report.setIsTBA(closedCheck.isChecked() ? 1 : 0);
                reportRequest(report);
            }
        });
    }

    private void reportRequest(Report report) {
        // The dialog is closed again by whichever ReportRequestListener callback runs.
        showProgressDialog();
        ReportRequest request = new ReportRequest(ReportActivity.this, report);
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        getSpiceManager().execute(request, null, -1L, new ReportRequestListener());
    }

    private class ReportRequestListener implements RequestListener<ResponseMessage> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failure reported after the screen has begun closing is ignored, so no dialog opens
            // on a finishing activity.
            if (isFinishing()) return;
            dismissProgressDialog();
            String msg = AppUtil.getSpiceRequestExceptionMsg(ReportActivity.this, spiceException);
            // Only this exact message expires the session and shows the token dialog; any other
            // message goes to a plain alert.
            if (msg.equals("token_not_provided")) {
                LocalCacheManager.getInstance().setSessionExpired(ReportActivity.this);
                createTokenNothingDialog(ReportActivity.this);
            } else {
                createAlertDialog(msg);
            }
        }

        @Override
        public void onRequestSuccess(ResponseMessage responseMessage) {
            dismissProgressDialog();
            // No data intent is attached; the caller sees only the result code.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
