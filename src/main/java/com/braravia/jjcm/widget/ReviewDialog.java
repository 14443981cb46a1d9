/*
 * Displays a list of recommendations full-screen over a dark, nearly opaque backdrop, with a close
 * area that dismisses it. The constructor keeps the caller's list reference and a delete type.
 * onCreate then styles the window, inflates the layout and passes both values to a
 * ReviewListAdapter bound to the list view.
 */
package com.braravia.jjcm.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.braravia.jjcm.R;
import com.braravia.jjcm.adapter.ReviewListAdapter;
import com.braravia.jjcm.model.Recommendation;

import java.util.List;

public class ReviewDialog extends Dialog {


    private List<Recommendation> commentList;
    Context context;

    private int deleteType;

    private View footerView;
    private static final int THRESHOLD = 0;
    public int pagination = 33;

    public ReviewDialog(Context context, List<Recommendation> commentList, int deleteType) {
        // The translucent no-title theme lets the activity show through wherever the window
        // background is not opaque.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.commentList = commentList;
        this.deleteType = deleteType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This removes title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Drawable d = new ColorDrawable(Color.BLACK);
        // An alpha of 240 out of 255 leaves the black backdrop about 94 percent opaque.
        d.setAlpha(240);
        getWindow().setBackgroundDrawable(d);
        setContentView(R.layout.comments_dialog_layout);
        // Stretches the window to the full screen in both directions instead of the dialog's
        // default wrapped size.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        ListView detailReviewList = (ListView) findViewById(R.id.list_detail_review);

        ReviewListAdapter reviewListAdapter = new ReviewListAdapter(context, commentList, true, deleteType);


        detailReviewList.setAdapter(reviewListAdapter);
        reviewListAdapter.notifyDataSetChanged();

        LinearLayout closeLayout = (LinearLayout) findViewById(R.id.layout_reviews_close_dialog);


        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the close area dismisses the dialog; a back press can also close it
                // through normal dialog cancelling.
                dismiss();
            }
        });


    }

}
