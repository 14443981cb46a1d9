/*
 * Builds rows for a recent-activity list. Each row shows a label chosen by the item's activity
 * type, a relative time followed by the localized "ago" string, and a profile picture loaded with
 * Picasso. Types 2 to 9 append the item's additional detail after their label, and type 1 shows
 * its label alone. Any other type leaves the name text as inflated. A new row is inflated on every
 * call.
 */
package com.braravia.jjcm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.UsersRecent;
import com.braravia.jjcm.util.DateTimeUtil;
import com.braravia.jjcm.widget.RoundShapeImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/*
 *  Recent Activity Listview Adapter
 */
public class RecentListAdapter extends BaseAdapter {
    private Context context;
    private List<UsersRecent> recentItems;
    private String name;
    private String imageLink;

    public RecentListAdapter(Context context, List<UsersRecent> recentItems, String imageLink, String name) {
        this.context = context;
        this.recentItems = recentItems;
        this.imageLink = imageLink;
        this.name = name;
    }

    @Override
    public int getCount() {
        return recentItems.size();
    }

    @Override
    public Object getItem(int position) {
        return recentItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null element skips inflation and returns convertView unchanged.
        UsersRecent item = recentItems.get(position);

        if (item != null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = mInflater.inflate(R.layout.recent_activity_list, parent, false);
            TextView txtName = (TextView) convertView.findViewById(R.id.txt_review_name);
            TextView txtDesc = (TextView) convertView.findViewById(R.id.txt_review_content);
            TextView txtReviewTimeAndDate = (TextView) convertView.findViewById(R.id.txt_review_TimeAndDate);
            RoundShapeImageView imgReview = (RoundShapeImageView) convertView.findViewById(R.id.img_review_pic);

            // Example: type 3 with detail "X" shows the recent_activity_3 string, a space, then
            // "X". Type 2 takes its label from profile_recent_2 rather than a recent_activity
            // string.
            if(item.getActivityType()==1){
                txtName.setText(context.getString(R.string.recent_activity_1));
            }else if(item.getActivityType()==2){
                txtName.setText(context.getString(R.string.profile_recent_2) + " " + item.getAdditionalDetail());
            }
            else if(item.getActivityType()==3){
                txtName.setText(context.getString(R.string.recent_activity_3) + " " + item.getAdditionalDetail());
            }
            else if(item.getActivityType()==4){
                txtName.setText(context.getString(R.string.recent_activity_4) + " " + item.getAdditionalDetail());
            }else if(item.getActivityType()==5){
                txtName.setText(context.getString(R.string.recent_activity_5) + " " + item.getAdditionalDetail());
            }else if(item.getActivityType()==6){
                txtName.setText(context.getString(R.string.recent_activity_6) + " " + item.getAdditionalDetail());
            }else if(item.getActivityType()==7){
                txtName.setText(context.getString(R.string.recent_activity_7) + " " + item.getAdditionalDetail());
            }else if(item.getActivityType()==8){
                txtName.setText(context.getString(R.string.recent_activity_8) + " " + item.getAdditionalDetail());
            }else if(item.getActivityType()==9){
                txtName.setText(context.getString(R.string.recent_activity_9) + " " + item.getAdditionalDetail());
            }

            // createdAt is parsed to a Date, compared with the current timestamp through
            // DateTimeUtil, and the localized "ago" string is appended after a space.
            txtReviewTimeAndDate.setText(DateTimeUtil.getFriendlyTimeDifference(context, DateTimeUtil.getDateObjForDateTimeStr(item.getCreatedAt()), DateTimeUtil.getCurrentTimeStamp())+ " " + context.getString(R.string.ago));


            // The placeholder shows while loading and on load errors. The catch covers exceptions
            // thrown while building the request by setting the placeholder directly.
            try{
                Picasso.get().load(item.getImageURL()).
                        placeholder(R.mipmap.img_profile_placeholder)
                        .error(R.mipmap.img_profile_placeholder)
                        .fit().centerCrop()
                        .noFade()
                        .into(imgReview);
            }catch(Exception ex){
                imgReview.setImageResource(R.mipmap.img_profile_placeholder);
            }
        }

        return convertView;
    }
}
