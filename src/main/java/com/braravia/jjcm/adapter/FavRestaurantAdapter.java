/*
 * Binds a list of favourite restaurants to card rows with image, name, address, price, like count,
 * keyword tags, distance, operating hours, an open or closed indicator and a collapsible details
 * panel. Each row's holder wires click handlers that change shared state: the favourite map in
 * Singleton, the refresh flag and selected position on the DataController application, and like or
 * unlike requests sent through the hosting activity's SpiceManager. Like changes are shown at once
 * and reverted by the request listener on failure. An image tap stores the row position so that
 * changeLikeIcon and changeFavouriteIcon can later patch that same item. The Context must be a
 * DashboardActivity, since click handlers and distance lookups cast it.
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
import com.braravia.jjcm.widget.ExpandableHeightListView;
import com.braravia.jjcm.widget.FlowLayout;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FavRestaurantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cast to BaseActivity, DashboardActivity and its application to DataController in many
     * handlers, so it must be a DashboardActivity.
     */
    private final Context context;
    /**
     * Can be replaced by clearAllItems and addAllItems; those methods do not notify the adapter
     * themselves.
     */
    private List<FavouriteRestaurant> data;

    public FavRestaurantAdapter(Context context, List<FavouriteRestaurant> data){
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (data.size() != 0) {
            viewHolder = new ViewHolder(
                    inflater.inflate(R.layout.advanced_filter_results_list_item, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolder) holder).bindData(data.get(position), context, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data != null ? data.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout likeButton;
        protected ImageView iconImgView, imageView, like, expanded, callImgView, imgFav;
        protected TextView textView, address, distanceText, totalLikes, tagType, priceRange, openCloseIndicator;
        protected LinearLayout resultDetails;
        protected FrameLayout expandResultDetails;
        protected ExpandableHeightListView operatingHours;
        protected FlowLayout flowCategory;
        protected View openIndicator, closeIndicator;

        /**
         * Last item bound to this holder; the like listener reads and patches it, so a late
         * response acts on whatever item the holder shows by then.
         */
        protected FavouriteRestaurant item;

        /**
         * Like state of the bound item as shown on screen; toggled by the like button and toggled
         * back by a failed request.
         */
        protected boolean isLiked;

        /**
         * Rebuilt on each displayOperatingHours call, so the list and adapter set here only serve
         * until the first bind with hours.
         */
        List<String> opHours = new ArrayList<>();
        protected OperatingHoursListViewAdapter adapter = new OperatingHoursListViewAdapter(context, opHours);

        public ViewHolder(View mView) {
            super(mView);
            imageView = mView.findViewById(R.id.booking_item_img);
            textView = mView.findViewById(R.id.restaurant_name);
            address = mView.findViewById(R.id.restaurant_address);
            totalLikes = mView.findViewById(R.id.txt_total_like);
            priceRange = mView.findViewById(R.id.txt_detail_price);
            resultDetails = mView.findViewById(R.id.advanced_filter_results_details);
            operatingHours = mView.findViewById(R.id.operating_hour_label);
            flowCategory = mView.findViewById(R.id.flow_category);
            openCloseIndicator = mView.findViewById(R.id.open_close);
            distanceText = mView.findViewById(R.id.filter_result_distance);
            openIndicator = mView.findViewById(R.id.open_indicator);
            closeIndicator = mView.findViewById(R.id.close_indicator);
            expandResultDetails = mView.findViewById(R.id.expand_indicators);
            expanded = mView.findViewById(R.id.expand_details);
            imgFav = mView.findViewById(R.id.action_favourite);
            like = mView.findViewById(R.id.like_color);
            callImgView = mView.findViewById(R.id.action_call);
            iconImgView = mView.findViewById(R.id.featured_icon_img);
            likeButton = mView.findViewById(R.id.panel_total_likes);
        }

        public void bindData(final FavouriteRestaurant item, final Context context, final int position) {
            // Kept for the like request listener, which reverts the like state on failure
            this.item = item;

            // Without operating hours, a recycled row's hours and open/closed indicator are
            // cleared.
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


            if (item.getRestaurant().getRestaurantKeywords() != null) {
                setupType(item.getRestaurant());
            }

            if (item.getRestaurant().getLatitude() != 0 && item.getRestaurant().getLongitude() != 0) {
                distanceText.setVisibility(View.VISIBLE);
                setupDistance(item.getRestaurant().getLatitude(), item.getRestaurant().getLongitude());
            } else {
                distanceText.setVisibility(View.GONE);
            }

            // Resets the recycled ImageView to the placeholder before any new image is loaded.
            Picasso.get()
                    .load(R.color.image_placeholder)
                    .placeholder(R.color.image_placeholder)
                    .into(imageView);

            if (item.getRestaurant().getImageUrl() != null && item.getRestaurant().getImageUrl().length()>0) {
                if (item.getRestaurant().getImageUrl().equals("")) {
                    Picasso.get()
                            .load(R.color.image_placeholder)
                            .placeholder(R.color.image_placeholder)
                            .into(imageView);
                } else {
                    try {
                        // Picasso falls back to the placeholder color if the URL fails to load;
                        // the catch covers exceptions thrown while building the request.
                        Picasso.get()
                                .load(item.getRestaurant().getImageUrl())
                                .error(R.color.image_placeholder)
                                .placeholder(R.color.image_placeholder)
                                .centerCrop().fit().noFade()
                                .into(imageView);
                    } catch (Exception e) {
                        Picasso.get()
                                .load(R.color.image_placeholder)
                                .placeholder(R.color.image_placeholder)
                                .into(imageView);
                    }
                }
            } else {
                Picasso.get()
                        .load(R.color.image_placeholder)
                        .placeholder(R.color.image_placeholder)
                        .into(imageView);
            }

            textView.setText(item.getRestaurant().getTitle());
            address.setText(item.getRestaurant().getAddress());
            // Shown as plain text because the like handler later parses this text back into the
            // count.
            totalLikes.setText(Integer.toString(item.getRestaurant().getLike()));
            // The price is appended to a fixed "RM" prefix with no formatting.
            priceRange.setText("RM" + item.getRestaurant().getPrice());


            // Every row starts with the filled favourite icon; the shared favourite map is only
            // consulted on click.
            imgFav.setImageResource(R.mipmap.img_icon_favourites);


            imgFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without cached login data a dialog is shown and no state changes.
                    if (LocalCacheManager.getInstance().getLoginData(context) == null) {
                        ((DashboardActivity) context).createTokenNothingDialog(context);
                    } else {
                        // The Singleton favourite map, keyed by restaurant id, decides whether the
                        // tap removes or adds; the icon and map change before the delete or add
                        // request is sent.
                        if (Singleton.getInstance().getFavouriteRestaurantList().containsKey(item.getRestaurant().getId())) {
                            ((BaseActivity) context).TrackerEventNew("Favourite Page", "Clicked to Un-favorite");

                            imgFav.setImageResource(R.mipmap.img_icon_favourites_outline);
                            Singleton.getInstance().getFavouriteRestaurantList().remove(item.getRestaurant().getId());
                            ((BaseActivity) context).restaurantDeleteFavouriteRequest(item.getRestaurant().getId());
                        } else {
                            ((BaseActivity) context).TrackerEventNew("Favourite Page", "Clicked to Favorite");

                            imgFav.setImageResource(R.mipmap.img_icon_favourites);

                            // Only the id, image URL and title are copied into the new map entry.
                            FavouriteRestaurant restaurant = new FavouriteRestaurant();
                            restaurant.setRestaurantId(item.getRestaurant().getId());

                            ArticleListItem restaurantItem = new ArticleListItem();
                            restaurantItem.setImageUrl(item.getRestaurant().getImageUrl());
                            restaurantItem.setTitle(item.getRestaurant().getTitle());

                            restaurant.setRestaurant(restaurantItem);
                            Singleton.getInstance().getFavouriteRestaurantList().put(item.getRestaurant().getId(), restaurant);
                            ((BaseActivity) context).restaurantAddFavouriteRequest(item.getRestaurant().getId());
                        }
                    }
                }
            });


            // A non-null UserLiked object marks the restaurant as liked by the current user.
            if (item.getRestaurant().getUserLiked() == null) {
                like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_outline_white));
                isLiked = false;
            } else {
                like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_orange));
                isLiked = true;
            }

            // Both branches set the featured icon, because holders are reused for other items.
            if (item.getRestaurant().getFeatured() == 1) {
                iconImgView.setVisibility(View.VISIBLE);
            } else {
                iconImgView.setVisibility(View.GONE);
            }

            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LocalCacheManager.getInstance().getLoginData(context) == null) {
                        ((DashboardActivity) context).createTokenNothingDialog(context);
                    } else {

                        ((DataController) context.getApplicationContext()).needRefreshProf = true;

                        // The count comes from the displayed text, e.g. "5" becomes 6 on a like or
                        // 4 on an unlike, and is written both to the view and to the item.
                        int totalCount = Integer.valueOf(totalLikes.getText().toString());
                        UserLiked liked = new UserLiked();

                        if (!isLiked) {
                            isLiked = true;
                            ++totalCount;
                            totalLikes.setText(String.valueOf(totalCount));
                            // The new UserLiked holds only the restaurant id; the item is updated
                            // at once, before the server answers.
                            liked.setRestaurantId(item.getRestaurantId());
                            item.getRestaurant().setUserLiked(liked);
                            item.getRestaurant().setLike((totalCount));
                            like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_orange));
                        } else {
                            isLiked = false;
                            --totalCount;
                            totalLikes.setText(String.valueOf(totalCount));
                            item.getRestaurant().setUserLiked(null);
                            item.getRestaurant().setLike((totalCount));
                            like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_outline_white));
                        }

                        // Sends the new state, so after a like isLiked is true and the request
                        // likes; the listener relies on this field to undo it.
                        likeUnlikeRequest(context, item.getRestaurantId(), isLiked);
                    }
                }
            });


            // Every bind collapses the details panel, so a recycled row never shows a previous
            // item's expanded state.
            resultDetails.setVisibility(View.GONE);
            expanded.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_downchev));
            expandResultDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Visibility of the details panel itself is the toggle state; the chevron icon
                    // follows it.
                    if (resultDetails.getVisibility() == View.GONE) {
                        resultDetails.setVisibility(View.VISIBLE);
                        expanded.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_upchev));
                    } else {
                        resultDetails.setVisibility(View.GONE);
                        expanded.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_downchev));
                    }
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DataController) context.getApplicationContext()).fromWhere = 1;
                    ((DataController) context.getApplicationContext()).selectedPosition = position;
                    startRestaurantInfoActivity(context, item.getRestaurantId());

                }
            });

            // The call action is shown only when contact details are non-empty, and the dialer is
            // opened with them as a tel: URI.
            if(item.getRestaurant().getContactDetails()!=null && item.getRestaurant().getContactDetails().length()>0){
                callImgView.setVisibility(View.VISIBLE);
                callImgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) context).TrackerEventNew("Favourite Page", "Clicked Call Icon");
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getRestaurant().getContactDetails()));
                        context.startActivity(callIntent);
                    }
                });
            }else{
                callImgView.setVisibility(View.GONE);
            }

        }

        /**
         * Opens the detail view by handing a bundle to the dashboard's fragment switch rather than
         * starting an activity.
         */
        private void startRestaurantInfoActivity(Context context, int restaurantId) {

            ((BaseActivity) context).TrackerEventNew("Favourite Page", "Clicked Restaurant Item");
            Bundle bundle = new Bundle();
            // The id is stored as a string under "restaurant_id", with a fixed value under
            // "previous_title".
            bundle.putString("restaurant_id", String.valueOf(restaurantId));
            bundle.putString("previous_title", "previous_title");
            ((DashboardActivity) context).changeFavouriteFragment(bundle);
        }

        /**
         * Builds one text line per day range and attaches a fresh adapter to the hours list. Only
         * two adjacent entries can merge, e.g. entries A (days 1-5), B (days 1-5), C (day 6) give
         * a line for days 1-5 with both A and B time slots, then a line for day 6; three adjacent
         * matching entries give one merged line and one single line.
         */
        public void displayOperatingHours(List<Operating> operatingHoursList) {
            String entry;
            opHours = new ArrayList<>();
            for (int i = 0; i < operatingHoursList.size(); i++) {
                Operating operatingHours = operatingHoursList.get(i);
                // The last entry has no successor to compare with, so it always forms a
                // single-slot line.
                if (i + 1 < operatingHoursList.size()) {
                    Operating nextOperatingHours = operatingHoursList.get((i + 1));
                    // Same day range as the next entry: merge both time slots into one line
                    if (nextOperatingHours.getOpeningDayStart() == operatingHours.getOpeningDayStart() && nextOperatingHours.getOpeningDayEnd() == operatingHours.getOpeningDayEnd()) {
                        entry = DateTimeUtil.changeTime(operatingHours.getOpeningTimeStart()) + " - " +
                                DateTimeUtil.changeTime(operatingHours.getOpeningTimeEnd()) + ",  " +
                                DateTimeUtil.changeTime(nextOperatingHours.getOpeningTimeStart()) + " - " +
                                DateTimeUtil.changeTime(nextOperatingHours.getOpeningTimeEnd());
                        // Skips the next entry, since its slot is already in this line.
                        i = i + 1;
                    } else {
                        entry = DateTimeUtil.changeTime(operatingHours.getOpeningTimeStart()) + " - " +
                                DateTimeUtil.changeTime(operatingHours.getOpeningTimeEnd());
                    }

                } else {
                    entry = DateTimeUtil.changeTime(operatingHours.getOpeningTimeStart()) + " - " +
                            DateTimeUtil.changeTime(operatingHours.getOpeningTimeEnd());
                }

                String day = null;
                // A single day is shown alone; a range is shown as start day, " - ", end day,
                // followed by a space and the time text.
                if (operatingHours.getOpeningDayStart() == operatingHours.getOpeningDayEnd()) {
                    day = DateTimeUtil.changeDay(context, operatingHours.getOpeningDayStart());
                } else {
                    day = DateTimeUtil.changeDay(context, operatingHours.getOpeningDayStart()) + " - " + DateTimeUtil.changeDay(context, operatingHours.getOpeningDayEnd());
                }
                day = day + " " + entry;
                opHours.add(day);
            }
            // A new adapter is created because opHours now refers to a new list.
            adapter = new OperatingHoursListViewAdapter(context, opHours);
            operatingHours.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }

        /**
         * With an empty list neither indicator is changed; bindData only calls this with a
         * non-empty list.
         */
        public void setOpenCloseIndicator(List<Operating> operatingHoursList) {
            // Open as soon as one entry is open, closed only if none is.
            for (int i = 0; i < operatingHoursList.size(); i++) {
                Operating operating = operatingHoursList.get(i);
                if (DateTimeUtil.getOpenOrClose(context, operating)) {
                    openIndicator.setVisibility(View.VISIBLE);
                    closeIndicator.setVisibility(View.GONE);
                    openCloseIndicator.setText(context.getResources().getString(R.string.open_now_label));
                    break;
                } else {
                    openIndicator.setVisibility(View.GONE);
                    closeIndicator.setVisibility(View.VISIBLE);
                    openCloseIndicator.setText(context.getResources().getString(R.string.closed_label));
                }
            }

        }

        /**
         * Clears the previous tags and inflates one tag view per keyword whose text is not null,
         * laying them out in the flow layout.
         */
        public void setupType(final ArticleListItem article) {
            View view;
            TextView cuisinesOccasionsTag;

            if (article.getRestaurantKeywords() != null && article.getRestaurantKeywords().length > 0) {
                flowCategory.setVisibility(View.VISIBLE);
                flowCategory.removeAllViews();

                for (int i = 0; i < article.getRestaurantKeywords().length; i++) {
                    RestaurantKeywords restaurantKeywords = article.getRestaurantKeywords()[i];
                    if (restaurantKeywords.getKeyword().getKeyword() != null) {
                        // Inflated with no parent, so the margin params passed to addView become
                        // the tag's layout params inside the flow layout.
                        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cuisines_occasions_tag_content, null, false);
                        cuisinesOccasionsTag = view.findViewById(R.id.cuisines_occasions_tag);
                        // Margins in MarginLayoutParams are in pixels, so this is 8 px on each
                        // side.
                        int MARGIN = 8;
                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);
                        cuisinesOccasionsTag.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        cuisinesOccasionsTag.setText(restaurantKeywords.getKeyword().getKeyword());
                        // The keyword's array index is used as the view id, so ids repeat across
                        // rows.
                        cuisinesOccasionsTag.setId(i);
                        flowCategory.addView(view, params);
                    }
                }
            } else {
                flowCategory.setVisibility(View.GONE);
            }
        }

        /**
         * Computes the straight-line distance in meters from the dashboard's last known position
         * and shows it in kilometers with at most two decimals, e.g. 1234.5 m gives 1.2345,
         * formatted "1.23", shown "1.23 km"; 2000 m gives "2", which Double shows as "2.0 km".
         */
        public void setupDistance(double latitude, double longitude) {
            float[] result = new float[1];
            Location.distanceBetween(((DashboardActivity) context).getLastLat(), ((DashboardActivity) context).getLastLng(),
                    latitude, longitude, result);
            // Locale.US keeps the decimal point a dot so Double.valueOf can parse the formatted
            // text.
            DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
            Double value = Double.valueOf(df.format((result[0] / 1000.0f)));
            distanceText.setText(value + " km");
        }

        public void likeUnlikeRequest(Context context, int id, Boolean isLiked) {
            // isLiked here is the like state to send: true to like, false to unlike.
            LikeRestaurantRequest request = new LikeRestaurantRequest(context, id, isLiked);
            // Retries follow the shared policy from AppUtil; the listener only runs once all
            // attempts end.
            request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
            ((BaseActivity) context).getSpiceManager().execute(request, null, -1L, new LikeUnlikeRequestListener());

        }

        /**
         * Undoes the optimistic like change on failure and logs an analytics event on success.
         */
        private class LikeUnlikeRequestListener implements RequestListener<Like[]> {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A null context means there is nothing to update or show a dialog on.
                if (context == null) {
                    return;
                }

                int totalCount = Integer.valueOf(totalLikes.getText().toString());


                UserLiked liked = new UserLiked();
                // Mirrors the click handler: after a failed like (isLiked true) the else branch
                // runs, e.g. count 6 goes back to 5 and the icon returns to the outline.
                if (!isLiked) {
                    isLiked = true;
                    ++totalCount;
                    totalLikes.setText(String.valueOf(totalCount));
                    liked.setRestaurantId(item.getRestaurantId());
                    item.getRestaurant().setUserLiked(liked);
                    item.getRestaurant().setLike((totalCount));
                    like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_orange));

                } else {
                    isLiked = false;
                    --totalCount;
                    totalLikes.setText(String.valueOf(totalCount));
                    item.getRestaurant().setUserLiked(null);
                    item.getRestaurant().setLike((totalCount));
                    like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_outline_white));
                }

                // Only a missing token is handled as an expired session.
                if (AppUtil.getSpiceRequestExceptionMsg(context, spiceException).equals("token_not_provided")) {
                    LocalCacheManager.getInstance().setSessionExpired(context);
                    ((BaseActivity) context).createTokenNothingDialog(context);
                }
            }

            @Override
            public void onRequestSuccess(Like[] likes) {
                if (!isLiked) {
                    ((BaseActivity) context).TrackerEventNew("Favourite Page", "Clicked to Un-like");
                } else {
                    ((BaseActivity) context).TrackerEventNew("Favourite Page", "Clicked to Like");
                }
            }
        }
    }

    /**
     * Only replaces the list; the caller must notify the adapter to redraw.
     */
    public void clearAllItems() {
        data = new ArrayList<>();
    }

    /**
     * When the current list is null or empty, the given list itself becomes the backing list, so
     * later changes to it show here; otherwise its items are copied onto the end.
     */
    public void addAllItems(List<FavouriteRestaurant> items) {
        if (data == null || data.size() == 0) {
            data = items;
        } else {
            data.addAll(items);
        }
    }

    /**
     * Patches the item at the stored selectedPosition, which must be a valid index into the
     * current list. A null argument means unliked and lowers the count by one, e.g. 10 becomes 9;
     * otherwise the count rises by one.
     */
    public void changeLikeIcon(UserLiked userLiked) {
        int changeLikePos = ((DataController) context.getApplicationContext()).selectedPosition;

        data.get(changeLikePos).getRestaurant().setUserLiked(userLiked);

        if (userLiked == null) {
            data.get(changeLikePos).getRestaurant().setLike((data.get(changeLikePos).getRestaurant().getLike() - 1

            ));
        } else {

            data.get(changeLikePos).getRestaurant().setLike((data.get(changeLikePos).getRestaurant().getLike() + 1

            ));
        }
        // Redraws every row, since only the position, not a holder, is known here.
        notifyDataSetChanged();
    }

    /**
     * Uses the same stored position as changeLikeIcon; the favourite icon itself is not redrawn
     * from this value by bindData.
     */
    public void changeFavouriteIcon(UserLiked userFavourite) {
        int changeFavPos = ((DataController) context.getApplicationContext()).selectedPosition;

        data.get(changeFavPos).getRestaurant().setUserFavourite(userFavourite);

        notifyDataSetChanged();
    }
}
