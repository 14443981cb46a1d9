/*
 * Binds search hits to RecyclerView rows. onBindViewHolder hands each hit to its ViewHolder's
 * bindData, which fills the row's text, image, tags, distance, operating hours and open state,
 * favourite and like icons, and wires the row's click handlers. Favourite taps update the
 * Singleton favourite map and then call request methods on the hosting BaseActivity. Like taps
 * change the hit and row at once, then send a LikeRestaurantRequest whose
 * LikeUnlikeRequestListener undoes the change if the request fails. The opHours list and the
 * operating-hours adapter are adapter fields shared by every holder and rewritten on each bind
 * that has hours.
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

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.fragment_base.FavouriteMainFragment;
import com.braravia.jjcm.model.ArticleListItem;
import com.braravia.jjcm.model.FavouriteRestaurant;
import com.braravia.jjcm.model.Like;
import com.braravia.jjcm.model.Operating;
import com.braravia.jjcm.model.SearchHits;
import com.braravia.jjcm.model.UserLiked;
import com.braravia.jjcm.request.LikeRestaurantRequest;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.DateTimeUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.Singleton;
import com.braravia.jjcm.util.StringUtil;
import com.braravia.jjcm.widget.ExpandableHeightListView;
import com.braravia.jjcm.widget.FlowLayout;
import com.liuguangqiang.recyclerview.adapter.BaseAdapter;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchListAdapter extends BaseAdapter<SearchHits, SearchListAdapter.ViewHolder> {

    /**
     * The context this adapter was constructed with, which its holders use. Many handlers cast it
     * to BaseActivity or DashboardActivity, so it must be one.
     */
    private Context context;

    /**
     * An empty or null list is replaced by the caller's list object itself, so later appends also
     * go into that list; a non-empty one gets the items appended. Nothing here notifies the
     * RecyclerView, so the caller must trigger the refresh.
     */
    public void addAllItems(List<SearchHits> items) {
        if (data == null || data.size() == 0) {
            data = items;
        } else {
            data.addAll(items);
        }
    }

    public void clearAllItems() {
        // Swaps in a new empty list rather than clearing the old one, so a list handed in earlier
        // is left unchanged.
        data = new ArrayList<>();
    }

    public SearchListAdapter(Context context, List<SearchHits> data) {
        super(context, data);
        this.context = context;
        // Field initializers run after super() returns, so opHours is already a non-null empty
        // list when this adapter is built.
        adapter = new OperatingHoursListViewAdapter(context, opHours);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.advanced_filter_results_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The holder passes itself as well, so the like handler can give the request listener the
        // row to update.
        holder.bindData(data.get(position), context, holder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (data != null && data.size() > 0) ? data.size() : 0;
    }

    /**
     * Holders are reused for different hits, so bindData sets each view in both the present and
     * the absent case; a branch left out would keep the previous hit's state.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView titleTextView;
        protected TextView distanceTextView;
        protected ImageView displayImg;
        protected RelativeLayout likeButton;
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
        protected ImageView iconImgView;
        protected ImageView callImgView;
        protected TextView mTotalLikeTV;
        protected ImageView mLikeIV;
        protected View view;
        /**
         * Mirrors whether the bound hit has a UserLiked entry; the like handler flips it and sends
         * the new value.
         */
        protected boolean isLiked;
        /**
         * The hit last bound here; the request listener compares against it to tell whether the
         * row still shows the hit it was sent for.
         */
        public SearchHits item;

        public ViewHolder(View v) {

            super(v);

            titleTextView = (TextView) v.findViewById(R.id.restaurant_name);
            distanceTextView = (TextView) v.findViewById(R.id.filter_result_distance);
            displayImg = (ImageView) v.findViewById(R.id.booking_item_img);
            likeButton = (RelativeLayout) v.findViewById(R.id.panel_total_likes);
            imgFav = (ImageView) v.findViewById(R.id.action_favourite);
            tagFlowLayout = (FlowLayout) v.findViewById(R.id.flow_category);
            address = (TextView) v.findViewById(R.id.restaurant_address);
            priceRange = (TextView) v.findViewById(R.id.txt_detail_price);
            resultDetails = (LinearLayout) v.findViewById(R.id.advanced_filter_results_details);
            operatingHours = (ExpandableHeightListView) v.findViewById(R.id.operating_hour_label);
            openCloseIndicator = (TextView) v.findViewById(R.id.open_close);
            openIndicator = v.findViewById(R.id.open_indicator);
            closeIndicator = v.findViewById(R.id.close_indicator);
            expandResultDetails = (FrameLayout) v.findViewById(R.id.expand_indicators);
            expanded = (ImageView) v.findViewById(R.id.expand_details);
            iconImgView = (ImageView) v.findViewById(R.id.featured_icon_img);
            callImgView = (ImageView) v.findViewById(R.id.action_call);
            mTotalLikeTV = (TextView) v.findViewById(R.id.txt_total_like);
            mLikeIV = (ImageView) v.findViewById(R.id.like_color);
            this.view = v;
        }

        public void bindData(final SearchHits item, final Context context, final ViewHolder holder) {
            this.item = item;

            // With hours, the list is filled and expanded to full height inside the row. Without
            // them the adapter is cleared and both indicators hidden, so a recycled row shows no
            // stale hours.
            if (item.getOperatingHours() != null && item.getOperatingHours().size() > 0) {
                displayOperatingHours(item.getOperatingHours());
                setOpenCloseIndicator(item.getOperatingHours());
                operatingHours.setExpanded(true);
            } else {
                operatingHours.setAdapter(null);
                openIndicator.setVisibility(View.GONE);
                closeIndicator.setVisibility(View.GONE);
                openCloseIndicator.setText("");
            }

            // A coordinate of exactly 0 is treated as missing; both must be non-zero for a
            // distance to be shown.
            if (item.getLat() != 0 && item.getLng() != 0) {
                distanceTextView.setVisibility(View.VISIBLE);
                setupDistance(item.getLat(), item.getLng());

            } else {
                distanceTextView.setVisibility(View.GONE);
            }

            // Cuisines
            if (item.getRestaurantKeywords() != null) {
                tagFlowLayout.setVisibility(View.VISIBLE);
                // Keywords split only on a comma followed by one space: "Thai, Noodles" gives two
                // tags, "Thai,Noodles" gives one. Empty pieces are skipped below.
                String[] splitCuisineTags = item.getRestaurantKeywords().split(", ");
                tagFlowLayout.setVisibility(View.VISIBLE);
                // Removes tags left by the hit this recycled row showed before.
                tagFlowLayout.removeAllViews();

                for (int i = 0; i < splitCuisineTags.length; i++) {

                    String cuisine = splitCuisineTags[i];

                    if (cuisine != null && cuisine.length() > 0) {

                        LayoutInflater inflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        View tagView = inflater.inflate(R.layout.cuisines_occasions_tag_content, null, false);

                        TextView newTag = (TextView) tagView.findViewById(R.id.cuisines_occasions_tag);

                        // These margins of 8 pixels per side are passed to addView, so they apply
                        // to the tag inside the flow layout; the TextView's own params only ask it
                        // to wrap its content.
                        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(8, 8, 8, 8);
                        newTag.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        newTag.setText(cuisine);
                        // Ids are the index in the split array, so a skipped empty piece leaves a
                        // gap in the sequence.
                        newTag.setId(i);
                        tagFlowLayout.addView(tagView, layoutParams);
                    }
                }
            } else {
                tagFlowLayout.setVisibility(View.GONE);
            }

            address.setText(item.getAddress());

            priceRange.setText(StringUtil.getPriceRange(item.getPriceRange()));

            titleTextView.setText(item.getTitle());

            if (item.getImageLink() != null && item.getImageLink().length() > 0) {
                Picasso.get()
                        .load(item.getImageLink())
                        .placeholder(R.color.image_placeholder)
                        .fit().centerCrop()
                        .into(displayImg);

            } else {
                // Without a link the placeholder colour is loaded on purpose, replacing any image
                // a recycled row still shows.
                Picasso.get()
                        .load(R.color.image_placeholder)
                        .placeholder(R.color.image_placeholder)
                        .fit().centerCrop()
                        .into(displayImg);

            }

            // The favourite icon reflects membership of the hit's id in the Singleton favourite
            // map, not a field of the hit.
            if (Singleton.getInstance().getFavouriteRestaurantList().containsKey(item.getId())) {
                imgFav.setImageResource(R.mipmap.img_icon_favourites);
            } else {
                imgFav.setImageResource(R.mipmap.img_icon_favourites_outline);
            }

            // The call icon appears only with contact details; ACTION_DIAL opens the dialer with
            // the number filled in instead of placing the call.
            if (item.getContactDetails() != null && item.getContactDetails().length() > 0) {
                callImgView.setVisibility(View.VISIBLE);
                callImgView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ((BaseActivity) context).TrackerEvent(
                                "Search Page",
                                "Clicked Restaurant Item");

                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri
                                .parse("tel:" + item.getContactDetails()));
                        context.startActivity(callIntent);
                    }
                });
            } else {
                callImgView.setVisibility(View.GONE);

            }

            // Only a featured value of exactly 1 shows the featured icon.
            if (item.getFeatured() == 1) {
                iconImgView.setVisibility(View.VISIBLE);
            } else {
                iconImgView.setVisibility(View.GONE);
            }

            imgFav.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Without login data no favourite change is made and the sign-in dialog from
                    // DashboardActivity is shown.
                    if (LocalCacheManager.getInstance().getLoginData(context) == null) {
                        ((DashboardActivity) context).createTokenNothingDialog(context);

                    } else {
                        if (Singleton.getInstance().getFavouriteRestaurantList().containsKey(item.getId())) {
                            ((BaseActivity) context).TrackerEventNew(
                                    "Search Page",
                                    "Clicked to Un-favorite");
                            imgFav.setImageResource(R.mipmap.img_icon_favourites_outline);
                            // The icon and the shared map change before the request is sent, so
                            // other rows and screens reading the map see the new state right away.
                            Singleton.getInstance().getFavouriteRestaurantList().remove(Integer.valueOf(item.getId()));
                            ((BaseActivity) context).restaurantDeleteFavouriteRequest(item.getId());

                        } else {
                            ((BaseActivity) context).TrackerEventNew(
                                    "Search Page",
                                    "Clicked to Favorite");

                            imgFav.setImageResource(R.mipmap.img_icon_favourites);
                            // The stored entry carries only the id, plus an article holding the
                            // hit's image link and title.
                            FavouriteRestaurant fav = new FavouriteRestaurant();
                            fav.setRestaurantId(item.getId());
                            ArticleListItem article = new ArticleListItem();
                            article.setImageUrl(item.getImageLink());
                            article.setTitle(item.getTitle());
                            fav.setRestaurant(article);
                            Singleton.getInstance().getFavouriteRestaurantList().put(item.getId(), fav);
                            ((BaseActivity) context).restaurantAddFavouriteRequest(item.getId());
                        }
                    }
                }
            });

            // Every bind starts collapsed with the down chevron, whatever state the recycled row
            // was left in.
            resultDetails.setVisibility(View.GONE);
            expanded.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_downchev));

            expandResultDetails.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Each tap flips the details between gone and visible and swaps the chevron to
                    // match.
                    if (resultDetails.getVisibility() == View.GONE) {
                        resultDetails.setVisibility(View.VISIBLE);
                        expanded.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_upchev));

                    } else {
                        resultDetails.setVisibility(View.GONE);
                        expanded.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_downchev));

                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ((DataController) context.getApplicationContext()).fromWhere = 10;
                    startSearchDetailsActivity(context, item.getId());
                }
            });

            // The count comes from the hit, and isLiked from whether the hit has a UserLiked
            // entry.
            mTotalLikeTV.setText(String.valueOf(item.getLike()));

            if (item.getUserLiked() == null) {
                mLikeIV.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_outline_white));
                isLiked = false;
            } else {
                mLikeIV.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_orange));
                isLiked = true;
            }

            likeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (LocalCacheManager.getInstance().getLoginData(context) == null) {
                        ((DashboardActivity) context).createTokenNothingDialog(context);

                    } else {
                        // The current count is parsed back from the text view, which bindData and
                        // earlier taps always set to an integer. Example: text "5" and not liked
                        // gives 6, a UserLiked for this id, and the hit's like set to 6; liked
                        // gives 4 and a null UserLiked.
                        int totalLike = Integer.valueOf(mTotalLikeTV.getText().toString());
                        UserLiked ul = new UserLiked();
                        if (!isLiked) {
                            isLiked = true;
                            totalLike++;
                            mTotalLikeTV.setText(String.valueOf(totalLike));
                            ul.setRestaurantId(item.getId());
                            item.setUserLiked(ul);
                            item.setLike(totalLike);
                            mLikeIV.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_orange));
                        } else {
                            isLiked = false;
                            totalLike--;
                            mTotalLikeTV.setText(String.valueOf(totalLike));
                            item.setUserLiked(null);
                            item.setLike(totalLike);
                            mLikeIV.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_outline_white));
                        }

                        // The request is sent after the flip, so isLiked here is the new state
                        // that the server is asked to record.
                        likeUnlikeRequest(context, item.getId(), isLiked, holder, item);
                    }
                }
            });
        }

        /**
         * Builds one line per entry, but merges an entry with the next one when both share the
         * same start and end day. The line then shows the day part followed by both time ranges
         * joined by a comma. Only pairs merge: three entries with the same days give two lines.
         * Writes the adapter's opHours and adapter, which all its holders share.
         */
        public void displayOperatingHours(List<Operating> operatings) {
            // A fresh list is built on each call; the index++ in the merge branch skips the
            // partner that was folded in. Example: Mon–Fri 09:00–12:00, Mon–Fri 14:00–18:00, Sat
            // 10:00–14:00 give two lines: the weekday range with both times, then the Saturday
            // line.
            opHours = new ArrayList<>();

            for (int index = 0; index < operatings.size(); index++) {

                Operating operating = operatings.get(index);
                String time = "";
                String day = "";
                String displayString = "";


                if (index + 1 < operatings.size()) {
                    Operating operating2 = operatings.get(index + 1);

                    // Day is identical, can combine
                    if (operating2.getOpeningDayStart() == operating.getOpeningDayStart() &&
                            operating2.getOpeningDayEnd() == operating.getOpeningDayEnd()) {
                        time = DateTimeUtil.changeTime(operating.getOpeningTimeStart()) + " - " + DateTimeUtil.changeTime(operating.getOpeningTimeEnd())
                                + ",  " + DateTimeUtil.changeTime(operating2.getOpeningTimeStart()) + " - " + DateTimeUtil.changeTime(operating2.getOpeningTimeEnd());
                        index++;

                    } else {
                        // Day is different, display as usual
                        time = DateTimeUtil.changeTime(operating.getOpeningTimeStart()) + " - " + DateTimeUtil.changeTime(operating.getOpeningTimeEnd());
                    }

                } else {
                    // Last index reached
                    time = DateTimeUtil.changeTime(operating.getOpeningTimeStart()) + " - " + DateTimeUtil.changeTime(operating.getOpeningTimeEnd());
                }

                // One day label when start and end match, otherwise the start and end labels from
                // changeDay joined by " - ".
                if (operating.getOpeningDayStart() == operating.getOpeningDayEnd()) {
                    day = DateTimeUtil.changeDay(context, operating.getOpeningDayStart());
                } else {
                    day = DateTimeUtil.changeDay(context, operating.getOpeningDayStart()) + " - " + DateTimeUtil.changeDay(context, operating.getOpeningDayEnd());
                }

                displayString = day + " " + time;
                opHours.add(displayString);
            }

            // A new adapter is built for this holder's list view and also stored in the shared
            // field, replacing whatever an earlier bind put there.
            adapter = new OperatingHoursListViewAdapter(context, opHours);
            operatingHours.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        /**
         * Open as soon as one entry is open, closed only if none is.
         */
        public void setOpenCloseIndicator(List<Operating> list) {

            // Each closed entry writes the closed state again; the first open entry overwrites it
            // and stops the loop. An empty list changes nothing, but bindData only calls this with
            // a non-empty one.
            for (int i = 0; i < list.size(); i++) {
                Operating operating = list.get(i);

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
         * Measures straight-line distance from the last position DashboardActivity holds, so the
         * context must be that activity.
         */
        public void setupDistance(double lat, double lng) {

            float[] results = new float[1];
            Location.distanceBetween(((DashboardActivity) context).getLastLat(),
                    ((DashboardActivity) context).getLastLng(),
                    lat, lng, results);
            // US symbols guarantee a dot as decimal separator, which Double.valueOf needs.
            // Example: 1234 m gives "1.2" and "1.2 km"; 1000 m gives "1", parsed to 1.0 and shown
            // as "1.0 km".
            DecimalFormat decimalFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
            double distance = Double.valueOf(decimalFormat.format(results[0] / 1000));
            distanceTextView.setText(distance + " km");
        }

        private void startSearchDetailsActivity(Context context, int restaurantId) {

            BaseActivity activity = (BaseActivity) context;
            activity.TrackerEventNew(
                    "Search Page",
                    "Clicked Restaurant Item");

            Bundle data = new Bundle();
            // The restaurant id travels as a string under "restaurant_id".
            data.putString("restaurant_id", String.valueOf(restaurantId));
            data.putString("previous_title", "previous_title");

            // On tab position 2 the details are opened through FavouriteMainFragment; otherwise
            // the back stack is popped up to and including the "search" entry before the home
            // fragment is replaced.
            if (DashboardActivity.currentTabPosition == 2) {
                FavouriteMainFragment.populatedRestaurantInfo(data);

            } else {
                activity.getSupportFragmentManager().popBackStack("search", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ((DashboardActivity) context).changeHomeFragment(data);
            }
        }
    }

    /**
     * Shared by every holder: each bind with hours replaces both, so after several binds they
     * belong to the most recent row.
     */
    protected List<String> opHours = new ArrayList<String>();
    protected OperatingHoursListViewAdapter adapter;

    /**
     * Static so the listener it creates holds no reference to an adapter. The request is sent
     * through the activity's spice manager with a null cache key and the new like state.
     */
    public static void likeUnlikeRequest(Context context, int id, Boolean isLiked, ViewHolder holder, SearchHits item) {
        LikeRestaurantRequest request = new LikeRestaurantRequest(context, id, isLiked);
        request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
        BaseActivity baseActivity = (BaseActivity) context;
        baseActivity.getSpiceManager().execute(request, null, -1L, new LikeUnlikeRequestListener(context, holder, item));
    }

    /**
     * Keeps the context, holder and hit the request was sent for, so a failure can undo exactly
     * that tap.
     */
    private static class LikeUnlikeRequestListener implements RequestListener<Like[]> {
        private Context context;
        private ViewHolder viewHolder;
        private SearchHits item;

        public LikeUnlikeRequestListener(Context context, ViewHolder viewHolder, SearchHits item) {
            this.context = context;
            this.viewHolder = viewHolder;
            this.item = item;
        }

        /**
         * Reads the context the request was sent from; without one there is nothing to update.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (context == null)
                return;

            // Failure flips the hit's toggle once more, restoring the count and state it had
            // before the tap. The row's icon and count follow only while it still shows this hit.
            int totalLike = item.getLike();
            // A reused holder now bound to another hit fails this identity check, so only the
            // hit's data is reverted and the other hit's row stays untouched.
            boolean shown = viewHolder.item == item;

            UserLiked ul = new UserLiked();
            // A null UserLiked means the failed tap was an unlike, so it is turned back into a
            // like. Example: count 4 after the tap returns to 5 with a new UserLiked for this id.
            if (item.getUserLiked() == null) {
                totalLike++;
                ul.setRestaurantId(item.getId());
                item.setUserLiked(ul);
                item.setLike(totalLike);
                if (shown) {
                    viewHolder.isLiked = true;
                    viewHolder.mTotalLikeTV.setText(String.valueOf(totalLike));
                    viewHolder.mLikeIV.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_orange));
                }
            } else {
                // Here the failed tap was a like: count 6 goes back to 5 and the UserLiked entry
                // is removed.
                totalLike--;
                item.setUserLiked(null);
                item.setLike(totalLike);
                if (shown) {
                    viewHolder.isLiked = false;
                    viewHolder.mTotalLikeTV.setText(String.valueOf(totalLike));
                    viewHolder.mLikeIV.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_outline_white));
                }
            }
            // Only a refused token ends the session: then the session flag is set and the sign-in
            // dialog is shown.
            String errMsg = AppUtil.getSpiceRequestExceptionMsg(context, spiceException);
            if (errMsg.equals("token_not_provided")) {
                LocalCacheManager.getInstance().setSessionExpired(context);
                ((BaseActivity) context).createTokenNothingDialog(context);
            }
        }

        /**
         * Success leaves everything as is, since the tap already updated the hit and the row.
         */
        @Override
        public void onRequestSuccess(Like[] likeResponse) {
        }
    }

}
