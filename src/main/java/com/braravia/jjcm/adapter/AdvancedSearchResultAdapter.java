/*
 * Shows search results as RecyclerView rows, one per article list item, each with an image, title,
 * address, like count, price range, keyword tags, distance from the dashboard's last known
 * location, operating hours and an open or closed state. Callers fill the list with clearAllItems
 * and addAllItems. A tap on a row's image stores its position in the DataController, and
 * changeLikeIcon and changeFavouriteIcon later update the item at that stored position. Like and
 * favourite taps change the row and the shared favourites map at once, then send a request through
 * the hosting activity; a failed like request flips the item back. The context is cast to
 * DashboardActivity and BaseActivity, and its application to DataController, so it must be all of
 * these.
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
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AdvancedSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating rows, loading resources and casting to the hosting activity and
     * application, so it has to be the activity context, not the application context.
     */
    private final Context context;
    /**
     * May be null until addAllItems runs; getItemCount treats null as an empty list.
     */
    private List<ArticleListItem> data;

    public AdvancedSearchResultAdapter(Context context, List<ArticleListItem> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater mInflater = LayoutInflater.from(context);
        if (data.size() != 0){
            itemView = mInflater.inflate(R.layout.advanced_filter_results_list_item, parent, false);
            return new ViewHolder(itemView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        ((ViewHolder) viewHolder).bindData(data.get(position), context, position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void clearAllItems() {
        // Swaps in a new empty list instead of clearing the old one, so a list a caller passed in
        // keeps its contents. Nothing is notified here, so the RecyclerView only sees the change
        // after a notify call.
        data = new ArrayList<>();
    }

    public void addAllItems(List<ArticleListItem> items) {
        // When the current list is null or empty, the given list object itself is adopted, so
        // later addAll calls append into that same caller-owned list; otherwise the items are
        // appended.
        if(data == null || data.size() == 0)
            data = items;
        else
            data.addAll(items);
    }

    /**
     * Applies a like change coming back from elsewhere to the row the user last opened, found
     * through the DataController's selectedPosition, which the image tap sets. A null userLiked
     * means an unlike.
     */
    public void changeLikeIcon(UserLiked userLiked){
        DataController datacontroller = (DataController) context.getApplicationContext();
        int position = datacontroller.selectedPosition;

        // When the item wraps a restaurant, the liked state goes on the restaurant, but the count
        // below always goes on the item itself.
        if(data.get(position).getRestaurant() != null)
            data.get(position).getRestaurant().setUserLiked(userLiked);
        else
            data.get(position).setUserLiked(userLiked);

        // Worked example: count 5 with a non-null userLiked becomes 6; with null it becomes 4.
        if(userLiked == null)
            data.get(position).setLike(data.get(position).getLike()-1);
        else
            data.get(position).setLike(data.get(position).getLike()+1);

        // Rebinds every row, so the changed row redraws its icon and count from the updated item.
        notifyDataSetChanged();
    }

    /**
     * Same position lookup as changeLikeIcon, but only the favourite state changes and no count is
     * kept.
     */
    public void changeFavouriteIcon(UserLiked userLiked){
        DataController datacontroller = (DataController) context.getApplicationContext();
        int position = datacontroller.selectedPosition;

        if(data.get(position).getRestaurant() != null)
            data.get(position).getRestaurant().setUserFavourite(userLiked);
        else
            data.get(position).setUserFavourite(userLiked);

        notifyDataSetChanged();
    }

    /**
     * Holds one row's views. The item field tracks which item is bound right now, and isLiked
     * mirrors that item's liked state so the like tap knows which way to toggle.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imageView;
        protected TextView textView;
        protected ImageView expanded;
        protected TextView address;
        protected TextView priceRange;
        protected TextView tagType;
        protected LinearLayout resultDetails;
        protected FlowLayout flowCategory;
        protected TextView distanceText;
        protected ExpandableHeightListView operatingHours;
        protected TextView totalLikes;
        protected TextView openCloseIndicator;
        protected View openIndicator;
        protected View closeIndicator;
        protected FrameLayout expandResultDetails;
        /**
         * Replaced on every bind; the like request listener compares against it to tell whether
         * the row still shows the item it changed.
         */
        protected ArticleListItem item;
        protected ImageView imgFav;
        protected ImageView like;
        protected boolean isLiked;
        protected ImageView callImgView;
        protected ImageView iconImgView;
        protected RelativeLayout likeButton;
        /**
         * Starting list and adapter only; displayOperatingHours replaces both whenever an item has
         * hours.
         */
        List<String> opHours = new ArrayList<>();
        protected OperatingHoursListViewAdapter adapter = new OperatingHoursListViewAdapter(AdvancedSearchResultAdapter.this.context, opHours);

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.booking_item_img);
            textView = (TextView) itemView.findViewById(R.id.restaurant_name);
            address = (TextView) itemView.findViewById(R.id.restaurant_address);
            totalLikes = (TextView) itemView.findViewById(R.id.txt_total_like);
            priceRange = itemView.findViewById(R.id.txt_detail_price);
            resultDetails = (LinearLayout) itemView.findViewById(R.id.advanced_filter_results_details);
            operatingHours = (ExpandableHeightListView) itemView.findViewById(R.id.operating_hour_label);
            flowCategory = (FlowLayout) itemView.findViewById(R.id.flow_category);
            openCloseIndicator = (TextView) itemView.findViewById(R.id.open_close);
            distanceText = (TextView) itemView.findViewById(R.id.filter_result_distance);
            openIndicator = itemView.findViewById(R.id.open_indicator);
            closeIndicator = itemView.findViewById(R.id.close_indicator);
            expandResultDetails = (FrameLayout) itemView.findViewById(R.id.expand_indicators);
            expanded = (ImageView) itemView.findViewById(R.id.expand_details);
            imgFav = itemView.findViewById(R.id.action_favourite);
            like = itemView.findViewById(R.id.like_color);
            callImgView = itemView.findViewById(R.id.action_call);
            iconImgView = itemView.findViewById(R.id.featured_icon_img);
            likeButton = itemView.findViewById(R.id.panel_total_likes);
        }

        /**
         * Rows are recycled, so every branch here sets or clears each view and reinstalls every
         * listener. Without that, a row would keep text, tags, icons or click targets left over
         * from the item it showed before. The listeners capture this item and position.
         */
        public void bindData(final ArticleListItem item, final Context context, final int position) {
            this.item = item;
            // Hours and the open or closed state are only filled when there is at least one slot;
            // otherwise the row shows none.
            if (item.getOperatingHoursArticleItem() != null && item.getOperatingHoursArticleItem().size() > 0) {
                displayOperatingHours(item.getOperatingHoursArticleItem());
                setOpenCloseIndicator(item.getOperatingHoursArticleItem());
                operatingHours.setExpanded(true);
            } else {
                // Detaching the adapter clears any hours left over from the item this row showed
                // before.
                operatingHours.setAdapter(null);
                openIndicator.setVisibility(View.GONE);
                closeIndicator.setVisibility(View.GONE);
                openCloseIndicator.setText("");
            }
            // setupType checks for an empty array too and hides the tags in that case.
            if(item.getRestaurantKeywords() != null)
                setupType(item);
            else
                flowCategory.setVisibility(View.GONE);
            // A missing or zero coordinate counts as no location, and no distance is shown.
            if(item.getLatitude() != null && item.getLongitude() != null && item.getLatitude() != 0 && item.getLongitude() != 0) {
                distanceText.setVisibility(View.VISIBLE);
                setupDistance(item.getLatitude(), item.getLongitude());
            } else
                distanceText.setVisibility(View.GONE);

            // Clears the recycled image view to the placeholder colour first, so the previous
            // item's picture doesn't show while the new one loads.
            Picasso.get().load(R.color.image_placeholder)
                    .placeholder(R.color.image_placeholder)
                    .into(imageView);

            if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
                if (item.getImageUrl().equals("")) {
                    Picasso.get().load(R.color.image_placeholder)
                            .placeholder(R.color.image_placeholder)
                            .into(imageView);
                } else {
                    try {
                        // Picasso falls back to the placeholder colour if the download fails;
                        // centerCrop with fit scales the image to the view's size.
                        Picasso.get().load(item.getImageUrl())
                                .error(R.color.image_placeholder)
                                .placeholder(R.color.image_placeholder)
                                .centerCrop()
                                .fit()
                                .noFade()
                                .into(imageView);
                    } catch (Exception e) {
                        Picasso.get().load(R.color.image_placeholder)
                                .placeholder(R.color.image_placeholder)
                                .into(imageView);
                    }
                }
            } else {
                Picasso.get().load(R.color.image_placeholder)
                        .placeholder(R.color.image_placeholder)
                        .into(imageView);
            }

            textView.setText(item.getTitle());
            address.setText(item.getAddress());
            // The like tap later parses this text back into a number, so it has to stay a plain
            // integer.
            totalLikes.setText(Integer.toString(item.getLike()));
            priceRange.setText(StringUtil.getPriceRange(item.getPriceRange()));

            // The shared favourites map is checked first, so a favourite added or removed on
            // another screen shows here even if this item's own userFavourite field is out of
            // date.
            if(Singleton.getInstance().getFavouriteRestaurantList().containsKey(item.getId())){
                imgFav.setImageResource(R.mipmap.img_icon_favourites);
            }else if(item.getUserFavourite() != null){
                imgFav.setImageResource(R.mipmap.img_icon_favourites);
            }
            else{
                imgFav.setImageResource(R.mipmap.img_icon_favourites_outline);
            }

            // Only the value 1 shows the featured icon; any other value hides it.
            if (item.getFeatured() == 1) {
                iconImgView.setVisibility(View.VISIBLE);
            } else {
                iconImgView.setVisibility(View.GONE);
            }

            // A user who isn't logged in gets the login dialog instead. Otherwise the toggle
            // direction comes from membership in the shared map, not from the icon. Both the map
            // and the icon change before the add or delete request is sent.
            imgFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalCacheManager.getInstance();

                    if (LocalCacheManager.getLoginData(context) == null) {
                        ((DashboardActivity) context).createTokenNothingDialog(context);
                    } else {
                        DataController datacontroller = (DataController) context.getApplicationContext();
                        // Marks the favourites list for reload after this change.
                        datacontroller.needRefreshFav = true;

                        if (Singleton.getInstance().getFavouriteRestaurantList().containsKey(item.getId())) {
                            ((BaseActivity) context).TrackerEvent("Nearby Tab", "Clicked to Un-favorite");
                            imgFav.setImageResource(R.mipmap.img_icon_favourites_outline);
                            Singleton.getInstance().getFavouriteRestaurantList().remove(Integer.valueOf(item.getId()));
                            ((BaseActivity) context).restaurantDeleteFavouriteRequest(item.getId());
                        } else {
                            ((BaseActivity) context).TrackerEvent("Nearby Tab", "Clicked to Favorite");
                            imgFav.setImageResource(R.mipmap.img_icon_favourites);
                            // The stored favourite holds only the id, image URL and title, which
                            // is enough for the map's membership check and for showing a short
                            // entry.
                            FavouriteRestaurant favouriteRestaurant = new FavouriteRestaurant();
                            favouriteRestaurant.setRestaurantId(item.getId());

                            ArticleListItem articleListItem = new ArticleListItem();
                            articleListItem.setImageUrl(item.getImageUrl());
                            articleListItem.setTitle(item.getTitle());

                            favouriteRestaurant.setRestaurant(articleListItem);

                            Singleton.getInstance().getFavouriteRestaurantList().put(item.getId(), favouriteRestaurant);
                            ((BaseActivity) context).restaurantAddFavouriteRequest(item.getId());
                        }
                    }
                }
            });

            // isLiked is reset from the item on every bind, so the tap toggle starts from this
            // item's real state and not from the row's previous item.
            if(item.getUserLiked() == null){
                like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_outline_white));
                isLiked = false;
            }else{
                like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_orange));
                isLiked = true;
            }

            // Updates the count, the icon and the item before sending the request, so a rebind
            // during the request already shows the new state. Worked example: text "12" and not
            // liked gives 13 with a new UserLiked; tapping again gives 12 and null.
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalCacheManager.getInstance();

                    if (LocalCacheManager.getLoginData(context) == null) {
                        ((DashboardActivity) context).createTokenNothingDialog(context);
                    } else {
                        // Reads the shown count back from the TextView rather than from the item.
                        int countLike = Integer.valueOf(totalLikes.getText().toString());
                        UserLiked userLiked = new UserLiked();

                        if(!isLiked){
                            isLiked = true;
                            countLike++;
                            totalLikes.setText(String.valueOf(countLike));
                            userLiked.setRestaurantId(item.getId());
                            item.setUserLiked(userLiked);
                            item.setLike(countLike);
                            like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_orange));
                        }else {
                            isLiked = false;
                            countLike--;
                            totalLikes.setText(String.valueOf(countLike));
                            item.setUserLiked(null);
                            item.setLike(countLike);
                            like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_outline_white));
                        }

                        // Sends the new state: true for a like, false for an unlike.
                        likeUnlikeRequest(context,item.getId(),isLiked);
                    }
                }
            });

            // Every bind starts collapsed, so a recycled row doesn't stay expanded for a different
            // item.
            resultDetails.setVisibility(View.GONE);
            expanded.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_downchev));
            // Visibility alone drives the toggle; the chevron points up while the details are
            // shown and down while they are hidden.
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

            // Saves fromWhere and this row's bind-time position in the shared DataController
            // before opening details. changeLikeIcon and changeFavouriteIcon read that position
            // later to find this item.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataController datacontroller = (DataController) context.getApplicationContext();
                    datacontroller.fromWhere = 2;
                    datacontroller.selectedPosition = position;

                    startArticleDetailsActivity(context, item);
                }
            });

            // The call button only appears when there are contact details. ACTION_DIAL opens the
            // dialer with the number filled in but doesn't place the call.
            if (item.getContactDetails() != null && item.getContactDetails().length() > 0) {
                callImgView.setVisibility(View.VISIBLE);
                callImgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getContactDetails()));
                        context.startActivity(intent);
                    }
                });
            } else {
                callImgView.setVisibility(View.GONE);
            }
        }

        /**
         * The id is passed as a string under "restaurant_id"; the dashboard swaps its home
         * fragment instead of starting a new activity.
         */
        private void startArticleDetailsActivity(Context context, ArticleListItem item) {
            Bundle bundle = new Bundle();
            bundle.putString("restaurant_id", String.valueOf(item.getId()));
            bundle.putString("previous_title", "previous_title");
            ((DashboardActivity) context).changeHomeFragment(bundle);
        }

        /**
         * Builds one text line per day range. A slot is merged with the slot right after it when
         * both cover the same start and end day. Example: slots Mon–Fri A–B, Mon–Fri C–D, Sat E–F
         * give two lines, "Mon - Fri A - B,  C - D" and "Sat E - F". Only one following slot is
         * merged, so a third slot with the same range starts a new line.
         */
        public void displayOperatingHours(List<Operating> operatingHours) {
            // A fresh list on each call, so hours from the row's previous item aren't carried
            // over.
            opHours = new ArrayList<>();

            for (int i = 0; i < operatingHours.size(); i++) {
                Operating operating = operatingHours.get(i);

                String startTime, endTime, hours, fullHours = "";

                String startDay;

                Operating operating2;

                startTime = DateTimeUtil.changeTime(operating.getOpeningTimeStart());
                endTime = DateTimeUtil.changeTime(operating.getOpeningTimeEnd());
                // Two consecutive slots with the same day range are shown on one line
                if (i + 1 < operatingHours.size()) {
                    operating2 = operatingHours.get(i + 1);
                    if (operating2.getOpeningDayStart() == operating.getOpeningDayStart() && operating2.getOpeningDayEnd() == operating.getOpeningDayEnd()) {
                        String startTime2 = DateTimeUtil.changeTime(operating2.getOpeningTimeStart());
                        String endTime2 = DateTimeUtil.changeTime(operating2.getOpeningTimeEnd());
                        hours = startTime + " - " + endTime + ",  " + startTime2 + " - " + endTime2;
                        // Skips the slot that was just merged into this line.
                        i++;
                    } else {
                        hours = startTime + " - " + endTime;
                    }
                } else {
                    hours = startTime + " - " + endTime;
                }

                // One day name when a slot starts and ends on the same day; otherwise "start -
                // end".
                startDay = operating.getOpeningDayStart() == operating.getOpeningDayEnd() ?
                        DateTimeUtil.changeDay(context, operating.getOpeningDayStart()) :
                        DateTimeUtil.changeDay(context, operating.getOpeningDayStart()) + " - " + DateTimeUtil.changeDay(context, operating.getOpeningDayEnd());

                fullHours += startDay + " " + hours;

                opHours.add(fullHours);

            }

            // A new adapter per bind, over this item's list, replaces the one from the last bind.
            adapter = new OperatingHoursListViewAdapter(context, opHours);
            this.operatingHours.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        /**
         * Shows open when at least one slot reports open right now, per
         * DateTimeUtil.getOpenOrClose, and stops at the first such slot. When no slot matches, the
         * closed indicator and label are shown.
         */
        public void setOpenCloseIndicator(List<Operating> operatingHours) {
            boolean isOpen = false;
            Operating operating;

            for (int i = 0; i < operatingHours.size(); i++) {
                operating = operatingHours.get(i);

                isOpen = DateTimeUtil.getOpenOrClose(context, operating);
                if (isOpen) break;
            }

            if (isOpen) {
                openIndicator.setVisibility(View.VISIBLE);
                closeIndicator.setVisibility(View.GONE);
                openCloseIndicator.setText(context.getString(R.string.open_now_label));
            } else {
                openIndicator.setVisibility(View.GONE);
                closeIndicator.setVisibility(View.VISIBLE);
                openCloseIndicator.setText(context.getString(R.string.closed_label));
            }
        }

        /**
         * Rebuilds the tag views from scratch, removing old ones first because the FlowLayout is
         * reused across items. Keywords with null text are skipped, and each tag view's id is its
         * index in the array.
         */
        public void setupType(ArticleListItem item) {
            if(item.getRestaurantKeywords() != null && item.getRestaurantKeywords().length > 0){
                flowCategory.setVisibility(View.VISIBLE);
                flowCategory.removeAllViews();
                RestaurantKeywords tempKeyword;

                for (int i =0; i < item.getRestaurantKeywords().length; i++){
                    tempKeyword = item.getRestaurantKeywords()[i];
                    if (tempKeyword.getKeyword().getKeyword() != null){
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.cuisines_occasions_tag_content, null, false);
                        TextView tagTextView = (TextView) view.findViewById(R.id.cuisines_occasions_tag);
                        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams
                                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // These margins are in pixels, not dp.
                        lp.setMargins(8,8,8,8);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tagTextView.setLayoutParams(params);
                        tagTextView.setText(tempKeyword.getKeyword().getKeyword());
                        tagTextView.setId(i);
                        flowCategory.addView(view,lp);
                    }
                }
            }else{
                flowCategory.setVisibility(View.GONE);
            }
        }

        /**
         * Gets the straight-line distance in metres from the dashboard's last latitude and
         * longitude, turns it into kilometres and shows it with at most one decimal. Example:
         * 2345.6 m gives "2.3", then 2.3, then "2.3 km"; 2000 m gives "2", then 2.0, then "2.0
         * km", because a double always prints with a decimal.
         */
        public void setupDistance(double latitude, double longitude){
            float[] results = new float[1];
            double lastLat, lastLng;
            String distanceKm;
            lastLat =((DashboardActivity) context).getLastLat();
            lastLng = ((DashboardActivity) context).getLastLng();
            Location.distanceBetween(
                    lastLat,
                    lastLng,
                    latitude,
                    longitude,
                    results);
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            distanceKm = decimalFormat.format(results[0]/1000);
            // Locales with a decimal comma would make Double.valueOf fail
            distanceKm = distanceKm.replace(",", ".");
            // The text is parsed back to a double, and the double's own toString sets the final
            // text.
            double distance = (Double.valueOf(distanceKm));
            distanceKm = distance +" km";
            distanceText.setText(distanceKm);
        }

        /**
         * Sends the like or unlike with the app's shared retry policy through the activity's spice
         * manager and no cache key. The listener is created here, so it captures the item bound at
         * the moment of the tap.
         */
        public void likeUnlikeRequest(Context context, int id, Boolean liked) {
            LikeRestaurantRequest request = new LikeRestaurantRequest(context, id, liked);
            request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
            ((BaseActivity) context).getSpiceManager().execute(request, null, -1L, new LikeUnlikeRequestListener());
        }

        /**
         * On failure the item the tap changed is flipped back the same way it was flipped on tap,
         * from its own count; the row follows only while it still shows that item. Only a refused
         * token then marks the session expired and shows the login dialog.
         */
        private class LikeUnlikeRequestListener implements RequestListener<Like[]> {
            /**
             * Captured when the request starts, so a failure changes the item that was tapped even
             * if the row has since been rebound to another item.
             */
            private final ArticleListItem item = ViewHolder.this.item;

            @Override
            public void onRequestFailure(SpiceException e) {
                // The row's context is the only guard against the activity being gone before the
                // failure is handled.
                if(context == null){
                    return;
                }

                int countLike = item.getLike();
                // The row's views are only touched while the holder still shows the same item
                // object.
                boolean shown = ViewHolder.this.item == item;
                UserLiked userLiked = new UserLiked();

                // Worked example: a like took the count from 12 to 13 and set userLiked. On
                // failure userLiked is non-null, so the else branch restores 12 and null. An
                // unlike reverts the other way.
                if(item.getUserLiked() == null){
                    countLike++;
                    userLiked.setRestaurantId(item.getId());
                    item.setUserLiked(userLiked);
                    item.setLike(countLike);
                    if(shown){
                        isLiked = true;
                        totalLikes.setText(String.valueOf(countLike));
                        like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_orange));
                    }
                }else {
                    countLike--;
                    item.setUserLiked(null);
                    item.setLike(countLike);
                    if(shown){
                        isLiked = false;
                        totalLikes.setText(String.valueOf(countLike));
                        like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_outline_white));
                    }
                }

                // Only this message string triggers the session-expired state and the login
                // dialog; any other failure just reverts the like.
                String errMsg = AppUtil.getSpiceRequestExceptionMsg(context, e);
                if (errMsg.equals("token_not_provided")) {
                    LocalCacheManager.getInstance();
                    LocalCacheManager.setSessionExpired(context);
                    ((BaseActivity) context).createTokenNothingDialog(context);
                }

            }

            /**
             * The tap already set the local state, so a successful response needs nothing more.
             */
            @Override
            public void onRequestSuccess(Like[] list) {
            }
        }

    }
}
