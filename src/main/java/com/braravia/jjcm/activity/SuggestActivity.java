/*
 * Shows a suggest-a-place form with three required fields: name, description and address. Clicking
 * the report button validates the fields in that order and shows an alert for the first empty one.
 * When all three are filled, it packs them into a Suggest and sends a SuggestRequest through the
 * RoboSpice manager, with a progress dialog shown while the request runs. On success the activity
 * returns RESULT_OK and closes. On failure it shows the error message, except for
 * "token_not_provided", which marks the session expired instead. startTime is taken in onCreate,
 * and onResume reports the time elapsed since then to the tracker.
 */
package com.braravia.jjcm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.ResponseMessage;
import com.braravia.jjcm.model.Suggest;
import com.braravia.jjcm.request.SuggestRequest;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.StringUtil;
import com.braravia.jjcm.widget.ReportDialog;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class SuggestActivity extends BaseActivity {
    private Toolbar toolbar;
    private EditText nameEdit;
    private EditText descEdit;
    private EditText addressEdit;
    private Button reportBtn;
    private ReportDialog reportDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen name is set before super.onCreate and is reused by both the section and the
        // timing tracking calls.
        SCREEN_NAME = "suggest-a-place";
        super.onCreate(savedInstanceState);

        setContentView(R.layout.suggest_activity);

        GTMEmptySectionTracking(SCREEN_NAME);

        // Every onResume measures from this single timestamp; there is no guard, so each resume
        // reports the full time since creation.
        startTime = System.currentTimeMillis();

        initializeComponents();
        setupToolbar();
    }

    private void initializeComponents() {
        nameEdit = (EditText) findViewById(R.id.suggest_edit_name);
        descEdit = (EditText) findViewById(R.id.suggest_edit_description);
        addressEdit = (EditText) findViewById(R.id.suggest_edit_address);
        reportBtn = findViewById(R.id.report_btn);
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first empty field is reported. For example, if both name and address
                // are blank, only the empty-name alert appears, and nothing is sent until all
                // three checks pass.
                if (StringUtil.isNullOrEmpty(nameEdit.getText().toString())) {//empty name
                    createAlertDialog(getString(R.string.suggest_empty_name));
                } else if (StringUtil.isNullOrEmpty(descEdit.getText().toString())) {//empty description
                    createAlertDialog(getString(R.string.suggest_empty_desc));
                } else if (StringUtil.isNullOrEmpty(addressEdit.getText().toString())) {//empty address
                    createAlertDialog(getString(R.string.suggest_empty_address));
                } else {
                    // The three values are taken exactly as typed, read again from the EditTexts
                    // after validation.
                    Suggest suggest = new Suggest();
                    suggest.setName(nameEdit.getText().toString());
                    suggest.setDescription(descEdit.getText().toString());
                    suggest.setAddress(addressEdit.getText().toString());

                    SuggestRequest(suggest);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        setTitle(getString(R.string.suggest_title));

        toolbar.setNavigationIcon(R.mipmap.img_icon_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon runs the back handling and then calls finish explicitly.
                onBackPressed();
                finish();
            }
        });
    }

    /**
     * Request API
     */

    private void SuggestRequest(Suggest suggestData) {
        // The progress dialog opens before the request, and both listener callbacks dismiss it
        // first.
        showProgressDialogWithCustomizedMsg(getString(R.string.msg_loading_please_wait));

        SuggestRequest request = new SuggestRequest(SuggestActivity.this, suggestData);
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        // The request is submitted with no cache key and a cache duration of -1; its result goes
        // to the inner listener below.
        getSpiceManager().execute(request, null, -1L, new suggestRequestListener());
    }

    private class suggestRequestListener implements RequestListener<ResponseMessage> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            dismissProgressDialog();
            // AppUtil turns the exception into a display message; every message except the literal
            // "token_not_provided" is shown in an alert and ends the handling.
            String msg = AppUtil.getSpiceRequestExceptionMsg(SuggestActivity.this, spiceException);
            if (!msg.equals("token_not_provided")) {
                createAlertDialog(msg);
                return;
            }
            // A refused token marks the session expired. The missing-token dialog appears only when
            // there is no login data or no token.
            LocalCacheManager.getInstance().setSessionExpired(getBaseContext());

            if (LocalCacheManager.getInstance().getLoginData(getBaseContext()) == null ||
                    LocalCacheManager.getInstance().getLoginData(getBaseContext()).getToken() == null) {
                createTokenNothingDialog(getBaseContext());
            }
        }

        @Override
        public void onRequestSuccess(ResponseMessage responseMessage) {
            dismissProgressDialog();
            // RESULT_OK tells a caller that started this screen for a result that the suggestion
            // was accepted.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The elapsed time in milliseconds since onCreate is sent under the same screen name.
        endTime = System.currentTimeMillis();
        GTMTimingTracking(SCREEN_NAME, endTime - startTime);
    }
}
