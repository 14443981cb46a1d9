/*
 * Fills a ListView with user comments, each row showing the author's name, the comment as plain
 * and rich text, a relative creation time and a profile picture. Every getView call inflates a
 * fresh row: review_item_white when isDialog (the constructor's isWhiteTheme) is true, review_item
 * otherwise. It also builds a new rich text manager for that row's editor. The context must be an
 * Activity, because it is cast for the rich text proxy.
 */
package com.braravia.jjcm.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.Comment;
import com.braravia.jjcm.util.DateTimeUtil;
import com.braravia.jjcm.util.StringUtil;
import com.braravia.jjcm.widget.RobotoLightRTEditText;
import com.onegravity.rteditor.RTManager;
import com.onegravity.rteditor.api.RTApi;
import com.onegravity.rteditor.api.RTMediaFactoryImpl;
import com.onegravity.rteditor.api.RTProxyImpl;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class CommentListAdapter extends BaseAdapter {
    private static final int FOOD_TYPE = 2;
    private static final int RESTAURANT_TYPE = 1;
    private static final int FEATURE_TYPE = 3;
    private static final int OUR_PICK_TYPE = 4;
    private Context context;
    private int deleteType;
    private List<Comment> reviewListItems;
    private Boolean isDialog;

    public CommentListAdapter(Context context, List<Comment> reviewListItems, Boolean isWhiteTheme, int deleteType) {
        this.context = context;
        this.reviewListItems = reviewListItems;
        this.isDialog = isWhiteTheme;
        this.deleteType = deleteType;
    }

    @Override
    public int getCount() {
        return reviewListItems.size();
    }

    @Override
    public Object getItem(int location) {
        return reviewListItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For a null entry, binding is skipped and convertView is returned as it was passed in.
        Comment comment = reviewListItems.get(position);
        if (comment != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The passed convertView is not reused; each call inflates a new row from the
            // theme-selected layout.
            if (!isDialog)
                convertView = inflater.inflate(R.layout.review_item, parent, false);
            else
                convertView = inflater.inflate(R.layout.review_item_white, parent, false);
            TextView txtName = (TextView) convertView.findViewById(R.id.txt_review_name);
            TextView txtContent = (TextView) convertView.findViewById(R.id.txt_review_content);
            TextView txtTimeAndDate = (TextView) convertView.findViewById(R.id.txt_review_TimeAndDate);
            ImageView imgPic = (ImageView) convertView.findViewById(R.id.img_review_pic);
            RobotoLightRTEditText rteContent = (RobotoLightRTEditText) convertView.findViewById(R.id.rte_txt_content);

            if (comment.getUser() != null)
                txtName.setText(comment.getUser().getName());
            // Stored comments carry Java-style escapes; unescapeJava turns them into real
            // characters, e.g. the two characters backslash and n become one newline, and the
            // result feeds both the plain text view and the rich text editor.
            String rteContentLocal = StringEscapeUtils.unescapeJava(comment.getComment());
            txtContent.setText(rteContentLocal);

            // Each row gets its own RTApi and RTManager, and the editor is registered with the
            // manager before setRichTextEditing loads the text into it.
            RTApi mRTApi = new RTApi(context,
                    new RTProxyImpl((Activity) context),
                    new RTMediaFactoryImpl(context, true));
            RTManager rtManager = new RTManager(mRTApi, null);
            rtManager.registerEditor(rteContent, true);
            rteContent.setRichTextEditing(true, rteContentLocal);
            // The creation string is parsed and compared with the current time to get a relative
            // label; when it is null or empty, the time view keeps whatever visibility the layout
            // gives it.
            if (!StringUtil.isNullOrEmpty(comment.getCreatedAt())) {
                String createdAgoDate = DateTimeUtil.getFriendlyTimeDifference(context,
                        DateTimeUtil.getDateObjForDateTimeStr(comment.getCreatedAt()),
                        DateTimeUtil.getCurrentTimeStamp());
                txtTimeAndDate.setVisibility(View.VISIBLE);
                txtTimeAndDate.setText(createdAgoDate);
            }
            // Authors named "JJCM" in any letter case get the app's profile icon as placeholder
            // and error image, while everyone else gets the generic profile placeholder.
            int default_image = R.mipmap.img_icon_profilejjcm;
            // A null user or name makes this chain throw; the catch then sets the image directly,
            // and its null-user check picks the generic placeholder.
            try {
                Picasso.get().load(comment.getUser().getImageUrl())
                        .placeholder(comment.getUser().getName().equalsIgnoreCase("JJCM")? default_image : R.mipmap.img_profile_placeholder)
                        .error(comment.getUser().getName().equalsIgnoreCase("JJCM")? default_image : R.mipmap.img_profile_placeholder).fit().centerCrop()
                        .into(imgPic);
            } catch (Exception ex) {
                imgPic.setImageResource(comment.getUser() != null && comment.getUser().getName().equalsIgnoreCase("JJCM")? default_image : R.mipmap.img_profile_placeholder);
            }

        }
        return convertView;
    }

}
