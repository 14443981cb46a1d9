/*
 * Shows a title-less popup whose title and description are picked from string resources by a type
 * code, with an OKAY label that closes it. The constructor records the code, and onCreate inflates
 * the same layout used by the generic custom dialog before initializeControls fills it in.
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

public class ReportDialog extends Dialog {


    /**
     * These are the codes that the constructor's reportType is compared against: 0 selects the
     * report texts and 1 selects the suggestion texts.
     */
    private final int REPORT=0;
    private final int SUGGESTION=1;


    private int type;
    public Activity context;


    public ReportDialog(Activity context,int reportType) {
        super(context);
        this.context = context;
        this.type=reportType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

        // Any other type value sets neither text, leaving whatever the layout itself holds.
        if(type == REPORT){
            dialogTitle.setText(context.getString(R.string.dialog_report_title));
            dialogDesc.setText(context.getString(R.string.dialog_report_desc));
        }else if(type == SUGGESTION){
            dialogTitle.setText(context.getString(R.string.dialog_sugg_title));
            dialogDesc.setText(context.getString(R.string.dialog_sugg_desc));
        }


        okayText.setText("OKAY");
        okayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    /**
     * Passes the listener straight to Dialog. It fires when the dialog is cancelled by an outside
     * touch or back press, not when the OKAY tap dismisses it.
     */
    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }
}
