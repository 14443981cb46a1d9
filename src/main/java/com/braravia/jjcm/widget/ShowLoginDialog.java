package com.braravia.jjcm.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.SignInActivity;

/**
 * Tells the user a sign-in is needed (or that the session has expired) and offers to sign in.
 * Signing in opens SignInActivity with "askLogin", so after the login the user comes back to the
 * screen that asked for it.
 */
public class ShowLoginDialog extends Dialog {

    private final Context context;
    private final String title, content;
    private final boolean sessionExpired;

    public ShowLoginDialog(Context context, String title, String content, boolean sessionExpired) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        this.sessionExpired = sessionExpired;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_login_dialog);
        // The expired-session notice must be answered with one of the two buttons.
        setCancelable(!sessionExpired);

        ((TextView) findViewById(R.id.login_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.login_dialog_content)).setText(content);

        Button signInBtn = findViewById(R.id.login_dialog_sign_in);
        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SignInActivity.class);
                intent.putExtra("askLogin", "Yes");
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                dismiss();
            }
        });

        Button dismissBtn = findViewById(R.id.login_dialog_dismiss);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
