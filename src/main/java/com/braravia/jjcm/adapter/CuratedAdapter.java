/*
 * Binds featured restaurant items into expandable RecyclerView rows showing the name, image,
 * distance, keyword tags, price, address, like count, favourite state, operating hours and
 * open/closed status. onBindViewHolder passes each item and the static context to
 * ViewHolder.bindData, which fills every view and attaches listeners for favouriting, liking,
 * expanding details, dialling and opening the restaurant screen. Favourite clicks update the
 * Singleton favourites map before the hosting activity sends the add or delete request, and like
 * clicks update the item and label before a LikeRestaurantRequest runs on the activity's
 * SpiceManager. The context must be usable as both a DashboardActivity and a BaseActivity, because
 * the holder casts it to each.
 */
package com.braravia.jjcm.adapter;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.model.ArticleListItem;
import com.braravia.jjcm.model.CuratedFeaturedItem;
import com.braravia.jjcm.model.FavouriteRestaurant;
import com.braravia.jjcm.model.Like;
import com.braravia.jjcm.model.Operating;
import com.braravia.jjcm.model.RestaurantKeywords;
import com.braravia.jjcm.model.UserLiked;
import com.braravia.jjcm.request.LikeRestaurantRequest;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.DateTimeUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.Singleton;
import com.braravia.jjcm.util.StringUtil;
import com.braravia.jjcm.widget.ExpandableHeightListView;
import com.braravia.jjcm.widget.FlowLayout;
import com.braravia.jjcm.widget.FlowLayoutDetail;
import com.liuguangqiang.recyclerview.adapter.BaseAdapter;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CuratedAdapter extends BaseAdapter<CuratedFeaturedItem, CuratedAdapter.ViewHolder> {

    /**
     * Static, so it is shared by every adapter and holder and is overwritten by each constructor;
     * displayOperatingHours, setOpenCloseIndicator and setupDistance read this field, not the
     * context passed to bindData.
     */
    private static Context context;
    /**
     * Replaced on every displayOperatingHours call, so it always refers to the adapter of the most
     * recently bound row with hours.
     */
    protected static OperatingHoursListViewAdapter adapter;
    /**
     * displayOperatingHours points this at a fresh list each time, so lists already handed to
     * other rows' adapters are never changed afterwards.
     */
    protected static List<String> opHours = new ArrayList<>();


    public CuratedAdapter(Context context, List<CuratedFeaturedItem> items) {
        super(context, items);
        // Writes the static field through the instance, so a second adapter's context replaces the
        // first for all holders.
        this.context = context;
        adapter = new OperatingHoursListViewAdapter(context, opHours);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // data is the item list held by the library base class; the static context is passed so
        // the holder's listeners can cast it to the activity.
        holder.bindData(data.get(position), context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.advanced_filter_results_list_item, parent, false));
    }

    /**
     * When the current list is null or empty, the given list object itself is adopted, so a later
     * call appends into the caller's list; nothing here notifies the view, so the caller must.
     */
    public void addAllItems(List<CuratedFeaturedItem> items) {
        if (data == null || data.size() == 0) {
            data = items;
        } else {
            data.addAll(items);
        }
    }

    /**
     * Assigns a new list instead of clearing the old one, so a list adopted earlier by addAllItems
     * keeps its contents.
     */
    public void clearAllItems() {
        data = new ArrayList<>();

    }

    /**
     * Treats a null list as empty so the RecyclerView sees zero rows rather than failing.
     */
    @Override
    public int getItemCount() {
        if (data != null && data.size() > 0) {
            return data.size();
        } else
            return 0;
    }

    /**
     * Each view is looked up once in the constructor; bindData then resets every view and
     * listener, because rows are recycled for other items.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView titleTextView;
        protected TextView distanceTextView;
        protected ImageView displayImg;
        protected RelativeLayout likeButton;
        protected ImageView like;
        protected TextView totalLikes;
        protected ImageView imgFav;
        protected FlowLayout tagFlowLayout;
        protected TextView address;
        protected TextView priceRange;
        protected LinearLayout resultDetails;
        protected ExpandableHeightListView operatingHours;
        protected TextView openCloseIndicator;
        protected View openIndicator;
        protected View closeIndicator;
        protected FrameLayout expandResultDetails;
        protected ImageView expanded;
        /**
         * The like state the like listener toggles; set from the item on every bind, then flipped
         * on each click.
         */
        protected boolean isLiked;
        protected ImageView callImgView;
        protected View view;

        public CuratedFeaturedItem item;

        /**
         * Finds each child once, so bindData can run many times on the same row without searching
         * the view tree again.
         */
        public ViewHolder(View view) {
            super(view);
            titleTextView = (TextView) view.findViewById(R.id.restaurant_name);
            distanceTextView = (TextView) view.findViewById(R.id.filter_result_distance);
            displayImg = (ImageView) view.findViewById(R.id.booking_item_img);
            likeButton = (RelativeLayout) view.findViewById(R.id.panel_total_likes);
            like = (ImageView) view.findViewById(R.id.like_color);
            totalLikes = (TextView) view.findViewById(R.id.txt_total_like);
            imgFav = (ImageView) view.findViewById(R.id.action_favourite);
            tagFlowLayout = (FlowLayout) view.findViewById(R.id.flow_category);
            address = (TextView) view.findViewById(R.id.restaurant_address);
            priceRange = (TextView) view.findViewById(R.id.txt_detail_price);
            resultDetails = (LinearLayout) view.findViewById(R.id.advanced_filter_results_details);
            operatingHours = (ExpandableHeightListView) view.findViewById(R.id.operating_hour_label);
            openCloseIndicator = (TextView) view.findViewById(R.id.open_close);
            openIndicator = view.findViewById(R.id.open_indicator);
            closeIndicator = view.findViewById(R.id.close_indicator);
            expandResultDetails = (FrameLayout) view.findViewById(R.id.expand_indicators);
            expanded = (ImageView) view.findViewById(R.id.expand_details);
            callImgView = (ImageView) view.findViewById(R.id.action_call);
            this.view = view;
        }


        /**
         * Every listener set here captures this item and replaces the one left by the previous
         * item bound to the row.
         */
        public void bindData(final CuratedFeaturedItem item, final Context context) {
            this.item = item;

            // Operating hours and the open/closed indicator are only set when at least one entry
            // exists. Otherwise they are cleared, so a recycled row does not keep the previous
            // restaurant's.
            if (item.getRestaurant().getOperatingHoursArticleItem() != null && item.getRestaurant().getOperatingHoursArticleItem().size() > 0) {
                displayOperatingHours(item.getRestaurant().getOperatingHoursArticleItem());
                setOpenCloseIndicator(item.getRestaurant().getOperatingHoursArticleItem());
                operatingHours.setExpanded(true);
            } else {
                operatingHours.setAdapter(null);
                openIndicator.setVisibility(View.GONE);
                closeIndicator.setVisibility(View.GONE);
                openCloseIndicator.setText("");
            }

            // A latitude or longitude of exactly 0 counts as no location, so no distance is
            // computed and the label is cleared.
            if (item.getRestaurant().getLatitude() != 0 && item.getRestaurant().getLongitude() != 0)
                setupDistance(item.getRestaurant().getLatitude(), item.getRestaurant().getLongitude());
            else
                distanceTextView.setText("");

            // removeAllViews drops the tags of a recycled row before rebuilding; keywords whose
            // text is null are skipped, and each tag's id is its array index, so ids can have
            // gaps.
            if (item.getRestaurant().getRestaurantKeywords() != null && item.getRestaurant().getRestaurantKeywords().length > 0) {
                tagFlowLayout.setVisibility(View.VISIBLE);
                tagFlowLayout.removeAllViews();
                List<String> keywordList = new ArrayList<>();
                for (int i = 0; i < item.getRestaurant().getRestaurantKeywords().length; i++) {
                    RestaurantKeywords keywords = item.getRestaurant().getRestaurantKeywords()[i];
                    if (keywords.getKeyword().getKeyword() != null) {
                        LayoutInflater tagInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View tagLayout = tagInflater.inflate(R.layout.cuisines_occasions_tag_content, null, false);
                        TextView txtTag = (TextView) tagLayout.findViewById(R.id.cuisines_occasions_tag);
                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // MarginLayoutParams margins are in pixels, so the gap is 8 px on each
                        // side whatever the screen density.
                        params.setMargins(8, 8, 8, 8);
                        txtTag.setLayoutParams(new FlowLayoutDetail.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        txtTag.setText(keywords.getKeyword().getKeyword());
                        txtTag.setId(i);
                        tagFlowLayout.addView(tagLayout, params);
                        keywordList.add(keywords.getKeyword().getKeyword());
                    }
                }
            } else {
                tagFlowLayout.setVisibility(View.GONE);
            }

            address.setText(item.getRestaurant().getAddress());
            // The raw price range goes through StringUtil.getPriceRange before display.
            priceRange.setText(StringUtil.getPriceRange(item.getRestaurant().getPriceRange()));

            titleTextView.setText(item.getOurPickFeaturedTitle());
            // The like listener later reads this label back as an integer, so it has to stay a
            // plain number.
            totalLikes.setText(String.valueOf(item.getRestaurant().getLike()));

            // Without an image URL the placeholder colour is loaded, which also replaces any image
            // left from a recycled row.
            if (item.getGetOurPickFeaturedImageUrl() != null && item.getGetOurPickFeaturedImageUrl().length() > 0) {
                Picasso.get().load(item.getGetOurPickFeaturedImageUrl()).placeholder(R.color.image_placeholder).fit().centerCrop().into(displayImg);
            } else {
                Picasso.get().load(R.color.image_placeholder).placeholder(R.color.image_placeholder).fit().centerCrop().into(displayImg);
            }

            // Favourite state is looked up in the Singleton map keyed by restaurant id, not stored
            // on the item.
            if (Singleton.getInstance().getFavouriteRestaurantList().containsKey(item.getRestaurant().getId())) {
                imgFav.setImageResource(R.mipmap.img_icon_favourites);
            } else {
                imgFav.setImageResource(R.mipmap.img_icon_favourites_outline);
            }

            imgFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No login data means the user is not logged in: the dialog is shown and no
                    // state or request changes.
                    LocalCacheManager.getInstance();
                    if (LocalCacheManager.getLoginData(context) == null)
                        ((DashboardActivity) context).createTokenNothingDialog(context);
                    else {
                        ((DataController) context.getApplicationContext()).needRefreshFav = true;
                        // The icon and the Singleton map are updated at once, before the request
                        // is sent, so the UI does not wait for the server.
                        if (Singleton.getInstance().getFavouriteRestaurantList().containsKey(item.getRestaurant().getId())) {
                            ((BaseActivity) context).TrackerEvent("Nearby Tab", "Clicked to Un-favorite");
                            imgFav.setImageResource(R.mipmap.img_icon_favourites_outline);
                            Singleton.getInstance().getFavouriteRestaurantList().remove(Integer.valueOf(item.getRestaurant().getId()));
                            ((BaseActivity) context).restaurantDeleteFavouriteRequest(item.getRestaurant().getId());
                        } else {
                            ((BaseActivity) context).TrackerEvent("Nearby Tab", "Clicked to Favorite");
                            imgFav.setImageResource(R.mipmap.img_icon_favourites);
                            // The map entry is built from the restaurant's id, image URL and title
                            // only.
                            FavouriteRestaurant favouriteRestaurant = new FavouriteRestaurant();
                            favouriteRestaurant.setRestaurantId(item.getRestaurant().getId());
                            ArticleListItem articleListItem = new ArticleListItem();
                            articleListItem.setImageUrl(item.getRestaurant().getImageUrl());
                            articleListItem.setTitle(item.getRestaurant().getTitle());
                            favouriteRestaurant.setRestaurant(articleListItem);
                            Singleton.getInstance().getFavouriteRestaurantList().put(item.getRestaurant().getId(), favouriteRestaurant);
                            ((BaseActivity) context).restaurantAddFavouriteRequest(item.getRestaurant().getId());
                        }
                    }
                }
            });

            // A non-null UserLiked on the restaurant is what marks it as liked by the user.
            if (item.getRestaurant().getUserLiked() == null) {
                like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_outline_white));
                isLiked = false;
            } else {
                like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_orange));
                isLiked = true;
            }

            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalCacheManager.getInstance();
                    if (LocalCacheManager.getLoginData(context) == null)
                        ((DashboardActivity) context).createTokenNothingDialog(context);
                    else {
                        ((DataController) context.getApplicationContext()).needRefreshProf = true;
                        // The new count comes from the label, not the model; for example "12"
                        // becomes 13 when liking and 11 when unliking, and text that is not an
                        // integer makes Integer.valueOf throw.
                        int total = Integer.valueOf(totalLikes.getText().toString());
                        UserLiked userLiked = new UserLiked();
                        if (!isLiked) {
                            isLiked = true;
                            total = total + 1;
                            totalLikes.setText(String.valueOf(total));
                            // The marker set on the restaurant carries the item's id, which is
                            // also the id sent in the like request.
                            userLiked.setRestaurantId(item.getId());
                            item.getRestaurant().setUserLiked(userLiked);
                            item.getRestaurant().setLike(total);
                            like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_orange));
                        } else {
                            isLiked = false;
                            total = total - 1;
                            totalLikes.setText(String.valueOf(total));
                            item.getRestaurant().setUserLiked(null);
                            item.getRestaurant().setLike(total);
                            like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_outline_white));
                        }
                        // Runs after the local change and sends the new state; the listener
                        // ignores both success and failure, so the local change stands either way.
                        likeUnlikeRequest(context, item.getId(), isLiked);
                    }
                }
            });

            // Details start collapsed on every bind, so a recycled row does not stay expanded from
            // its previous item.
            resultDetails.setVisibility(View.GONE);
            expanded.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_downchev));
            expandResultDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resultDetails.getVisibility() == View.GONE) {
                        resultDetails.setVisibility(View.VISIBLE);
                        expanded.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_upchev));

                    } else {
                        resultDetails.setVisibility(View.GONE);
                        expanded.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_downchev));
                    }
                }
            });

            // The call button only shows when contact details exist; ACTION_DIAL opens the dialer
            // with "tel:" plus the details and does not place the call.
            if (item.getRestaurant().getContactDetails() != null && item.getRestaurant().getContactDetails().length() > 0) {
                callImgView.setVisibility(View.VISIBLE);
                callImgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getRestaurant().getContactDetails()));
                        context.startActivity(intent);
                    }
                });
            } else
                callImgView.setVisibility(View.GONE);

            // A row tap opens the restaurant screen, using the item's featured id as the
            // restaurant id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSearchDetailsActivity(context, item.getOurPickFeaturedId());

                }
            });
        }

        /**
         * Builds one line per entry as day part then time part, merging only adjacent pairs; e.g.
         * entries A and B with the same start and end days plus a Saturday entry C give two lines:
         * "A-days A-times,  B-times" and "Sat C-times", and three adjacent entries for the same
         * days give one merged line plus one single line.
         */
        public void displayOperatingHours(List<Operating> operatingInfo) {
            opHours = new ArrayList<>();
            for (int i = 0; i < operatingInfo.size(); i++) {
                Operating operating = operatingInfo.get(i);
                String time = "";
                String day = "";
                if ((i + 1) < operatingInfo.size()) {
                    Operating nextOperation = operatingInfo.get(i + 1);
                    // Two consecutive entries for the same days are shown on one line
                    if (nextOperation.getOpeningDayStart() == operating.getOpeningDayStart() && nextOperation.getOpeningDayEnd() == operating.getOpeningDayEnd()) {
                        time = DateTimeUtil.changeTime(operating.getOpeningTimeStart()) + " - " + DateTimeUtil.changeTime(operating.getOpeningTimeEnd()) + ",  " + DateTimeUtil.changeTime(nextOperation.getOpeningTimeStart()) + " - " + DateTimeUtil.changeTime(nextOperation.getOpeningTimeEnd());
                        // Skips the next entry, whose times were already added to this line.
                        i = i + 1;
                    } else {
                        time = DateTimeUtil.changeTime(operating.getOpeningTimeStart()) + " - " + DateTimeUtil.changeTime(operating.getOpeningTimeEnd());
                    }
                } else {
                    time = DateTimeUtil.changeTime(operating.getOpeningTimeStart()) + " - " + DateTimeUtil.changeTime(operating.getOpeningTimeEnd());
                }
                // A single-day entry prints one day name instead of a range.
                if (operating.getOpeningDayStart() == operating.getOpeningDayEnd()) {
                    day = DateTimeUtil.changeDay(context, operating.getOpeningDayStart());
                } else {
                    day = DateTimeUtil.changeDay(context, operating.getOpeningDayStart()) + " - " + DateTimeUtil.changeDay(context, operating.getOpeningDayEnd());
                }

                opHours.add(day + " " + time);
            }
            // A new adapter is built for every row bind, and the static field keeps only the
            // latest one.
            adapter = new OperatingHoursListViewAdapter(context, opHours);
            operatingHours.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        /**
         * Each closed entry sets the closed state and the first open entry ends the loop; with an
         * empty list nothing is changed, which bindData avoids by clearing instead.
         */
        public void setOpenCloseIndicator(List<Operating> operatingInfo) {

            for (int i = 0; i < operatingInfo.size(); i++) {
                Operating operating = operatingInfo.get(i);
                // Open as soon as one entry is open, closed only if none is.
                if (DateTimeUtil.getOpenOrClose(context, operating)) {
                    openIndicator.setVisibility(View.VISIBLE);
                    closeIndicator.setVisibility(View.GONE);
                    openCloseIndicator.setText(context.getString(R.string.open_now_label));
                    break;
                } else {
                    openIndicator.setVisibility(View.GONE);
                    closeIndicator.setVisibility(View.VISIBLE);
                    openCloseIndicator.setText(context.getString(R.string.closed_label));
                }
            }
        }

        /**
         * Measures from the activity's last known position to the restaurant, in metres.
         */
        public void setupDistance(double lat, double lng) {

            float[] results = new float[1];
            Location.distanceBetween(((DashboardActivity) context).getLastLat(), ((DashboardActivity) context).getLastLng(), lat, lng, results);
            // Locale.US keeps '.' as the decimal separator so Double.valueOf can parse the text;
            // "#.#" gives one decimal with half-even rounding, e.g. 1234 m gives 1.234, then "1.2"
            // and "1.2 km", and 2960 m gives "3", which prints as "3.0 km".
            DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
            double convertedDistance = results[0] / 1000;
            double distance = Double.valueOf(df.format(convertedDistance));
            distanceTextView.setText(distance + " km");
        }

        /**
         * The id travels as a string under "restaurant_id" in the bundle handed to the activity's
         * changeHomeFragment.
         */
        private void startSearchDetailsActivity(Context context, int restaurantId) {
            Bundle bundle = new Bundle();
            bundle.putString("restaurant_id", String.valueOf(restaurantId));
            bundle.putString("previous_title", "previous_title");
            ((DashboardActivity) context).changeHomeFragment(bundle);
        }

        /**
         * isLiked is the new state after the click; the retry policy comes from AppUtil and no
         * cache key is given.
         */
        public void likeUnlikeRequest(Context context, int id, Boolean isLiked) {
            LikeRestaurantRequest likeRestaurantRequest = new LikeRestaurantRequest(context, id, isLiked);
            likeRestaurantRequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
            ((BaseActivity) context).getSpiceManager().execute(likeRestaurantRequest, null, -1L, new LikeUnlikeRequestListener());
        }

        /**
         * Both callbacks are empty, so the request's result never reaches the UI.
         */
        private class LikeUnlikeRequestListener implements RequestListener<Like[]> {
            @Override
            public void onRequestFailure(SpiceException arg0) {

            }

            @Override
            public void onRequestSuccess(Like[] result) {
            }
        }
    }
}
