/*
 * Shows the user's profile fields for editing and sends them to the server. onCreate resolves the
 * token, fills the three fields from the intent extras and wires the save button. That button
 * checks the name, then hands the values to profileEditRequest. profileEditRequest shows a
 * progress dialog and runs a ProfileEditRequest through the activity's spice manager.
 * ProfileEditRequestListener closes the dialog. It then either finishes with RESULT_OK or shows
 * the error, marking the session expired when the error is "token_not_provided".
 */
package com.braravia.jjcm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.braravia.jjcm.R;
import com.braravia.jjcm.request.ProfileEditRequest;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.StringUtil;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Edits the user's name, description and location ("userName", "userDesc", "userLoct") and saves
 * them with the "userToken" token (the stored login's token when the extra is missing). A saved
 * profile returns RESULT_OK so the profile page reloads.
 */
public class ProfileEditActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText nameEdit, descEdit, locationEdit;
    private Button saveBtn;
    private String token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SCREEN_NAME = "edit-profile";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit_activity);

        GTMEmptySectionTracking(SCREEN_NAME);

        // A token passed by the caller wins; the cached login is read only when the extra is
        // absent, and with neither the request goes out with a null token.
        token = getIntent().getStringExtra("userToken");
        if (token == null && LocalCacheManager.getInstance().getLoginData(this) != null) {
            token = LocalCacheManager.getInstance().getLoginData(this).getToken();
        }

        setupToolbar();

        nameEdit = findViewById(R.id.profile_edit_name);
        descEdit = findViewById(R.id.profile_edit_desc);
        locationEdit = findViewById(R.id.profile_edit_location);
        saveBtn = findViewById(R.id.profile_edit_save);

        // A missing extra gives null, which leaves the field empty.
        nameEdit.setText(getIntent().getStringExtra("userName"));
        descEdit.setText(getIntent().getStringExtra("userDesc"));
        locationEdit.setText(getIntent().getStringExtra("userLoct"));

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check trims, so a name made only of spaces, such as "   ", is refused with
                // an alert and nothing is sent.
                if (StringUtil.isNullOrEmpty(nameEdit.getText().toString().trim())) {
                    createAlertDialog(getString(R.string.profile_edit_empty_name));
                } else {
                    // Location comes before description here, matching profileEditRequest's
                    // parameter order rather than the order of the fields on screen.
                    profileEditRequest(nameEdit.getText().toString(), locationEdit.getText().toString(),
                            descEdit.getText().toString());
                }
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
        toolbarTitle.setText(R.string.profile_edit_title);

        toolbar.setNavigationIcon(R.mipmap.img_icon_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void profileEditRequest(String name, String location, String description) {
        // The dialog opened here is closed by whichever listener callback runs, success or
        // failure.
        showProgressDialog();
        ProfileEditRequest request = new ProfileEditRequest(this, token, name, location, description);
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        getSpiceManager().execute(request, null, -1L, new ProfileEditRequestListener());
    }

    private class ProfileEditRequestListener implements RequestListener<String> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failure arriving after the screen has begun closing is dropped, so no dialog is
            // opened on a finishing activity.
            if (isFinishing()) return;
            dismissProgressDialog();
            String msg = AppUtil.getSpiceRequestExceptionMsg(ProfileEditActivity.this, spiceException);
            // Only this exact message expires the session; every other message is shown as it is
            // in an alert.
            if (msg.equals("token_not_provided")) {
                LocalCacheManager.getInstance().setSessionExpired(ProfileEditActivity.this);
                createTokenNothingDialog(ProfileEditActivity.this);
            } else {
                createAlertDialog(msg);
            }
        }

        @Override
        public void onRequestSuccess(String result) {
            dismissProgressDialog();
            // No data intent is set; the caller receives only the result code.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
