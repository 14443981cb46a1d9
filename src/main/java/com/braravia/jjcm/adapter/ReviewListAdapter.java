/*
 * Supplies review rows to a list view from a list of Recommendation items. For each position
 * getView inflates a row, fills in the poster name, renders the description in the app's current
 * language inside a WebView, and shows how long ago the review was created. The language comes
 * from the settings held by LocalCacheManager and is matched by language id against each item's
 * description entries.
 */
package com.braravia.jjcm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braravia.jjcm.R;
import com.braravia.jjcm.model.Recommendation;
import com.braravia.jjcm.model.RecommendationDesc;
import com.braravia.jjcm.util.DateTimeUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.StringUtil;

import java.util.List;

public class ReviewListAdapter extends BaseAdapter {
    private List<Recommendation> reviewListItems;
    private Context context;
    private Boolean isDialog;
    private int deleteType;
    private static final int RESTAURANT_TYPE = 1;
    private static final int FOOD_TYPE = 2;
    private static final int FEATURE_TYPE = 3;
    private static final int OUR_PICK_TYPE = 4;

    public ReviewListAdapter(Context context, List<Recommendation> reviewListItems, Boolean isDialog, int deleteType) {
        this.context = context;
        this.reviewListItems = reviewListItems;
        this.isDialog = isDialog;
        this.deleteType = deleteType;
    }

    @Override
    public int getCount() {
        return reviewListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return reviewListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Recommendation reviewListItemEntity = reviewListItems.get(position);
        if (reviewListItemEntity != null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // isDialog picks the layout: review_item when false, review_item_white_food when true.
            // A new row is inflated on every call, so no text or visibility from an earlier item
            // is carried over.
            if (!isDialog) {
                convertView = inflater.inflate(R.layout.review_item, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.review_item_white_food, parent, false);
            }

            TextView posterNameTV = convertView.findViewById(R.id.txt_review_name);
            TextView reviewTimeTV = convertView.findViewById(R.id.txt_review_TimeAndDate);
            WebView description = convertView.findViewById(R.id.webview_description);
            // A transparent WebView background lets the row's own background show behind the HTML.
            description.setBackgroundColor(Color.TRANSPARENT);

            if (reviewListItemEntity.getPosterName() != null) {
                posterNameTV.setText(reviewListItemEntity.getPosterName());
            }

            // Pick the description matching the current app language
            String desc = "";
            // The first description whose language id equals the cached setting wins; with no
            // match desc stays empty and only the style block is loaded.
            for(RecommendationDesc recommendationDesc :reviewListItemEntity.getRecommendationDesc()) {
                if (LocalCacheManager.getInstance().getSettings(context).getLanguage().getLanguageId() == recommendationDesc.getLanguageId()) {
                    desc = recommendationDesc.getDescription();
                    break;
                }
            }
            // The prepended style keeps images inline and scaled to at most the view width, and
            // makes body text white.
            description.loadDataWithBaseURL(null, "<style>img{display: inline;height: auto;max-width: 100%;} body{color:white;}</style>" + desc, "text/html", "UTF-8", null);

            // The relative time is computed between the parsed creation time and the current
            // timestamp; a null or empty createdAt hides the time view instead.
            if(!StringUtil.isNullOrEmpty(reviewListItemEntity.getCreatedAt())) {
                String reviewAddedDate = DateTimeUtil.getFriendlyTimeDifference(context, DateTimeUtil.getDateObjForDateTimeStr(reviewListItemEntity.getCreatedAt()), DateTimeUtil.getCurrentTimeStamp());
                reviewTimeTV.setVisibility(View.VISIBLE);
                reviewTimeTV.setText(reviewAddedDate);
            } else {
                reviewTimeTV.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
