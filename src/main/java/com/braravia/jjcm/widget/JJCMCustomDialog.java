/*
 * Shows a title-less popup with a caller-supplied title and description and a single OKAY label
 * that closes it. The constructor only stores the two strings, and onCreate inflates the layout
 * and then binds them to their text views in initializeControls.
 */
package com.braravia.jjcm.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braravia.jjcm.R;

public class JJCMCustomDialog extends Dialog {


    private String title, description;
    public Activity context;


    public JJCMCustomDialog(Activity context, String title, String description) {
        super(context);
        this.context = context;
        this.title = title;
        this.description = description;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, since Android rejects
        // window features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_activity);
        setCanceledOnTouchOutside(true);

        initializeControls();
    }

    private void initializeControls() {


        LinearLayout reportLayout = (LinearLayout) findViewById(R.id.panel_report_dialog);


        TextView okayText = (TextView) findViewById(R.id.dialog_okay_text);

        TextView dialogTitle = (TextView) findViewById(R.id.dialog_title_txt);
        TextView dialogDesc = (TextView) findViewById(R.id.dialog_description_txt);

        dialogTitle.setText(title);
        dialogDesc.setText(description);


        okayText.setText("OKAY");
        okayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing does not fire a cancel listener; only an outside touch or a back
                // press, which cancel the dialog, do that.
                dismiss();
            }
        });

    }


    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }
}
