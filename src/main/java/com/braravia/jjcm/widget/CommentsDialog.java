/*
 * Shows a full-screen dialog listing the given comments in a ListView over a nearly opaque black
 * backdrop, closed by tapping the close layout. Everything is built in onCreate from the context,
 * list and type passed to the constructor. The list and type are handed straight to
 * CommentListAdapter.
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
import com.braravia.jjcm.adapter.CommentListAdapter;
import com.braravia.jjcm.model.Comment;

import java.util.List;

/**
 * Full-screen dialog listing all comments over a nearly opaque black backdrop, like ReviewDialog
 * does for reviews. The type is passed to CommentListAdapter as its delete type.
 */
public class CommentsDialog extends Dialog {

    private final Context context;
    private final List<Comment> commentList;
    private final int type;

    public CommentsDialog(Context context, List<Comment> commentList, int type) {
        // The translucent no-title theme lets the semi-transparent window background show what
        // lies beneath.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.commentList = commentList;
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Drawable d = new ColorDrawable(Color.BLACK);
        // An alpha of 240 out of 255 leaves the backdrop about 94 percent opaque.
        d.setAlpha(240);
        getWindow().setBackgroundDrawable(d);
        setContentView(R.layout.comments_dialog_layout);
        // Set after setContentView so the window fills the screen instead of wrapping its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        ListView commentListView = (ListView) findViewById(R.id.list_detail_review);
        // The adapter gets this dialog's stored context, list and type, along with a fixed true
        // flag whose meaning lies in CommentListAdapter.
        commentListView.setAdapter(new CommentListAdapter(context, commentList, true, type));

        LinearLayout closeLayout = (LinearLayout) findViewById(R.id.layout_reviews_close_dialog);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
