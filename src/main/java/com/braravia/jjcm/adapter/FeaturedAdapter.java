/*
 * Binds featured restaurant items into recycler rows that show image, title, address, price range,
 * keyword tags, distance, operating hours with an open-now indicator, and like and favourite
 * toggles. The adapter creates and binds ViewHolders, and each holder attaches click listeners
 * that update the row and the item model at once before posting requests through the hosting
 * activity. Favourite state is read from and written to the shared Singleton favourites map. A
 * like sends a request whose failure listener flips the row back. Tapping a row stores its
 * position in the application object, which changeLikeIcon and changeFavouriteIcon later read.
 * Holder helpers use the static context of the most recently built adapter, and that context must
 * be a DashboardActivity.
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
import com.braravia.jjcm.model.FeaturedFeaturedItem;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from the BaseAdapter's data list, and nearly every shown field is read through each
 * item's getRestaurant().
 */
public class FeaturedAdapter extends BaseAdapter<FeaturedFeaturedItem, FeaturedAdapter.ViewHolder> {

	/**
	 * Static, so each new adapter replaces it for every holder; the holder helpers and the request
	 * listener read this field, not the context that bindData receives.
	 */
	private static Context context;
	/**
	 * Shared by all rows, but displayOperatingHours replaces it with a fresh list on each bind, so
	 * the adapter built for a row keeps its own list.
	 */
	protected static List<String> opHours = new ArrayList<>();
	/**
	 * Replaced on every bind that has hours; the instance made in the constructor is held only
	 * until then.
	 */
	protected static OperatingHoursListViewAdapter adapter;

	public FeaturedAdapter(Context context, List<FeaturedFeaturedItem> data) {
		super(context, data);
		this.context = context;
		adapter = new OperatingHoursListViewAdapter(context, opHours);
	}

	/**
	 * When the current list has items the new ones are appended; when it is null or empty, the
	 * given list itself becomes data, so later appends also change the caller's list. Neither path
	 * notifies the RecyclerView, so the caller must.
	 */
	public void addAllItems(List<FeaturedFeaturedItem> list) {
		if(data != null && data.size() != 0){
			data.addAll(list);
		} else {
			data = list;
		}
	}

	/**
	 * Swaps in a new empty list instead of clearing the old one, so a list handed to addAllItems
	 * earlier is left intact; no notify is sent.
	 */
	public void clearAllItems(){
		data = new ArrayList<FeaturedFeaturedItem>();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(layoutInflater.inflate(R.layout.advanced_filter_results_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		// The position passed here is captured by the row's click listener and later stored as the
		// selected position.
		holder.bindData(data.get(position), context, position);
	}

	@Override
	public int getItemCount() {
		// A null data list counts as zero rows.
		return (data != null) && (data.size() > 0) ? data.size() : 0;
	}

	/**
	 * Applies a like change made on another screen to the item whose row was last tapped, found
	 * through selectedPosition. A null argument means unliked and lowers the count by one; any
	 * other value raises it, e.g. 12 likes becomes 13. Two calls with the same argument change the
	 * count twice.
	 */
	public void changeLikeIcon(UserLiked userLiked) {
		int position = ((DataController) context.getApplicationContext()).selectedPosition;
		data.get(position).getRestaurant().setUserLiked(userLiked);
		if(userLiked == null){
			data.get(position).getRestaurant().setLike(data.get(position).getRestaurant().getLike()-1);
		}
		else {
			data.get(position).getRestaurant().setLike(data.get(position).getRestaurant().getLike()+1);
		}
		notifyDataSetChanged();
	}

	/**
	 * Uses the same position lookup as changeLikeIcon but changes only the favourite marker;
	 * rebinding reads it only when the Singleton map lacks the restaurant.
	 */
	public void changeFavouriteIcon(UserLiked userLiked) {
		int position = ((DataController) context.getApplicationContext()).selectedPosition;
		data.get(position).getRestaurant().setUserFavourite(userLiked);
		notifyDataSetChanged();
	}
	/**
	 * Holds one row's views; isLiked mirrors the bound item's like state and is flipped by the
	 * like button and again by a failed request.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public FeaturedFeaturedItem item;
		protected TextView titleTextView;//restaurant_name
		protected TextView distanceTextView; //filter_result_distance
		protected ImageView displayImg;
		protected ImageView like;
		protected RelativeLayout likeButton;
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
		protected ImageView callImgView;
		/**
		 * Set in bindData from getUserLiked() and read by both the like click and the request
		 * listener.
		 */
		protected boolean isLiked;
		protected View view;


		public ViewHolder(View itemView) {
			super(itemView);

			titleTextView = (TextView) itemView.findViewById(R.id.restaurant_name);
			distanceTextView = (TextView) itemView.findViewById(R.id.filter_result_distance);
			displayImg = (ImageView) itemView.findViewById(R.id.booking_item_img);
			like = (ImageView) itemView.findViewById(R.id.like_color);
			likeButton = (RelativeLayout)itemView.findViewById(R.id.panel_total_likes);
			totalLikes = (TextView)itemView.findViewById(R.id.txt_total_like);
			imgFav = (ImageView) itemView.findViewById(R.id.action_favourite);
			tagFlowLayout = (FlowLayout)itemView.findViewById(R.id.flow_category);
			address = (TextView)itemView.findViewById(R.id.restaurant_address);
			priceRange = (TextView)itemView.findViewById(R.id.txt_detail_price); //txt_detail_price
			resultDetails = (LinearLayout) itemView.findViewById(R.id.advanced_filter_results_details);
			operatingHours = (ExpandableHeightListView)itemView.findViewById(R.id.operating_hour_label); //operating_hour_label
			openCloseIndicator = (TextView)itemView.findViewById(R.id.open_close);
			openIndicator = itemView.findViewById(R.id.open_indicator);
			closeIndicator = itemView.findViewById(R.id.close_indicator);
			expandResultDetails = (FrameLayout) itemView.findViewById(R.id.expand_indicators);
			expanded = (ImageView) itemView.findViewById(R.id.expand_details);
			callImgView = (ImageView) itemView.findViewById(R.id.action_call);

			view = itemView;


		}

		/**
		 * Each part either sets or clears its views, because a recycled holder still shows the
		 * previous item; every listener is replaced on each bind.
		 */
		public void bindData(final FeaturedFeaturedItem item, final Context context, final int position) {
			this.item = item;

			// Without operating hours, a recycled row's hours and open/closed indicator are cleared.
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

			// Distance is shown only when both coordinates are present; otherwise the old text is
			// cleared.
			if(item.getRestaurant().getLatitude() != null && item.getRestaurant().getLongitude() != null){
				setupDistance(item.getRestaurant().getLatitude(), item.getRestaurant().getLongitude());
			} else {
				distanceTextView.setText("");
			}

			if (item.getRestaurant().getRestaurantKeywords() != null && item.getRestaurant().getRestaurantKeywords().length > 0) {
				tagFlowLayout.setVisibility(View.VISIBLE);
				// Tags left by the recycled row are removed before new ones are added.
				tagFlowLayout.removeAllViews();
				List<String> keywordList = new ArrayList<>();

				for (int k = 0; k < item.getRestaurant().getRestaurantKeywords().length; k++) {
					RestaurantKeywords restaurantKeywords = item.getRestaurant().getRestaurantKeywords()[k];
					// Keywords with null text are skipped, so there can be fewer tags than
					// keywords.
					if(restaurantKeywords.getKeyword().getKeyword() != null){
						LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View tagLayout = layoutInflater.inflate(R.layout.cuisines_occasions_tag_content, null, false);
						TextView txtTag = (TextView) tagLayout.findViewById(R.id.cuisines_occasions_tag);
						ViewGroup.MarginLayoutParams params =
								new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
						// The margins are in pixels and take effect through params when the tag is
						// added.
						params.setMargins(8,8,8,8);
						txtTag.setLayoutParams(new FlowLayoutDetail.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						txtTag.setText(restaurantKeywords.getKeyword().getKeyword());
						// Each tag's id is its index in the keyword array.
						txtTag.setId(k);
						tagFlowLayout.addView(tagLayout, params);
						keywordList.add(restaurantKeywords.getKeyword().getKeyword());
					}
				}

			}else {
				tagFlowLayout.setVisibility(View.GONE);
			}


			address.setText(item.getRestaurant().getAddress());
			priceRange.setText(StringUtil.getPriceRange(item.getRestaurant().getPriceRange()));
			titleTextView.setText(item.getOurPickFeaturedTitle());

			totalLikes.setText(String.valueOf(item.getRestaurant().getLike()));

			// With no image URL the placeholder colour is loaded, so a recycled row does not keep
			// the previous item's image.
			if(item.getGetOurPickFeaturedImageUrl() != null && item.getGetOurPickFeaturedImageUrl().length() > 0){
				Picasso
						.get()
						.load(item.getGetOurPickFeaturedImageUrl())
						.placeholder(R.color.image_placeholder)
						.fit()
						.centerCrop()
						.into(displayImg);
			}
			else
			{
				Picasso
						.get()
						.load(R.color.image_placeholder)
						.placeholder(R.color.image_placeholder)
						.fit()
						.centerCrop()
						.into(displayImg);
			}

			// The Singleton map is checked first; the item's own favourite marker decides only
			// when the map lacks the restaurant id.
			if(Singleton.getInstance().getFavouriteRestaurantList().containsKey(item.getRestaurant().getId())){
				imgFav.setImageResource(R.mipmap.img_icon_favourites);
			}else{
				if(item.getRestaurant().getUserFavourite() != null) {
					imgFav.setImageResource(R.mipmap.img_icon_favourites);
				}else {
					imgFav.setImageResource(R.mipmap.img_icon_favourites_outline);
				}
			}

			imgFav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without login data only the dialog is shown; nothing else changes.
					if (LocalCacheManager.getInstance().getLoginData(context) == null) {
						((DashboardActivity) context).createTokenNothingDialog(context);
					} else {

						((DataController) context.getApplicationContext()).needRefreshFav = true;

						// The map decides direction: present means remove, absent means add. The
						// icon and map change before the request, so the row does not wait for the
						// server.
						if (Singleton.getInstance().getFavouriteRestaurantList().containsKey(item.getRestaurant().getId())) {
							((BaseActivity) context).TrackerEventNew("Feature Detail Page", "Clicked to Un-favorite");
							imgFav.setImageResource(R.mipmap.img_icon_favourites_outline);
							Singleton.getInstance().getFavouriteRestaurantList().remove(Integer.valueOf(item.getRestaurant().getId()));

							((BaseActivity) context).restaurantDeleteFavouriteRequest(item.getRestaurant().getId());

						} else {
							((BaseActivity) context).TrackerEventNew("Feature Detail Page", "Clicked to Favorite");
							imgFav.setImageResource(R.mipmap.img_icon_favourites);

							// A minimal entry holding only id, image URL and title is put in the
							// map.
							FavouriteRestaurant data = new FavouriteRestaurant();
							data.setRestaurantId(item.getRestaurant().getId());
							ArticleListItem restaurant = new ArticleListItem();
							restaurant.setImageUrl(item.getRestaurant().getImageUrl());
							restaurant.setTitle(item.getRestaurant().getTitle());

							data.setRestaurant(restaurant);
							Singleton.getInstance().getFavouriteRestaurantList().put(item.getRestaurant().getId(), data);
							((BaseActivity) context).restaurantAddFavouriteRequest(item.getRestaurant().getId());
						}
					}
				}
			});

			// Reset from the model on each bind so a recycled holder does not keep the previous
			// row's like state.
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
					if(LocalCacheManager.getInstance().getLoginData(context) == null){
						((DashboardActivity) context).createTokenNothingDialog(context);
					}
					else
					{
						((DataController) context.getApplicationContext()).needRefreshProf = true;

						// The count is read back from the label, which bindData filled with a
						// plain integer; e.g. "12" becomes 13 on a like.
						int total = Integer.valueOf(totalLikes.getText().toString());
						UserLiked userLike = new UserLiked();
						// Label, model and icon change before the request is sent, so a failure
						// has to undo them.
						if (!isLiked) {
							isLiked = true;
							total += 1;
							totalLikes.setText(String.valueOf(total));

							userLike.setRestaurantId(item.getOurPickFeaturedId());
							item.getRestaurant().setUserLiked(userLike);
							item.getRestaurant().setLike(total);
							like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_orange));
						} else {
							isLiked = false;
							total -= 1;
							totalLikes.setText(String.valueOf(total));

							item.getRestaurant().setUserLiked(null);
							item.getRestaurant().setLike(total);
							like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_outline_white));
						}

						// isLiked already holds the new state here, so true asks to like and false
						// to unlike.
						likeUnlikeRequest(context, item.getOurPickFeaturedId(), isLiked);
					}

				}
			});

			// Every bind starts collapsed, whatever the recycled holder showed.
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


			// Without contact details the call icon is hidden; its old listener stays attached but
			// cannot be tapped while GONE.
			if(item.getRestaurant().getContactDetails() != null && item.getRestaurant().getContactDetails().length() > 0){
				callImgView.setVisibility(View.VISIBLE);
				callImgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((BaseActivity) context).TrackerEventNew("Feature Detail Page", "Clicked to Call icon");
						// ACTION_DIAL opens the dialer with the number filled in rather than
						// placing the call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getRestaurant().getContactDetails()));
						context.startActivity(intent);
					}
				});
			}
			else
			{
				callImgView.setVisibility(View.GONE);
			}


			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseActivity) context).TrackerEventNew("Feature Detail Page", "Clicked a Restauramt Item");
					// Besides opening the details, this click records fromWhere 3 and the row
					// position, which changeLikeIcon and changeFavouriteIcon read later.
					startSearchDetailsActivity(context, item.getOurPickFeaturedId());
					((DataController) context.getApplicationContext()).fromWhere = 3;
					((DataController) context.getApplicationContext()).selectedPosition = position;
				}
			});
		}

		/**
		 * Builds one line per entry, or per pair of adjacent entries with equal start and end
		 * days, e.g. two Monday entries 10:00-14:00 and 18:00-22:00 give one Monday line with both
		 * ranges joined by a comma. Only the next entry is checked, so such pairs must be adjacent
		 * in the list. A new list and adapter are made on each call so rows do not share hours.
		 */
		public void displayOperatingHours(List<Operating> list) {
			opHours = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				String time;
				Operating operatingHours = list.get(i);
				String opHour;
				// Two consecutive entries with the same day range are shown on one line
				if((i+1) < list.size()){
					Operating nextOperatingHours = list.get(i+1);

					if(nextOperatingHours.getOpeningDayStart() == operatingHours.getOpeningDayStart() && nextOperatingHours.getOpeningDayEnd() == operatingHours.getOpeningDayEnd()){
						// Skipping the partner keeps it from producing a line of its own.
						i++;
						time = DateTimeUtil.changeTime(operatingHours.getOpeningTimeStart())+ " - " + DateTimeUtil.changeTime(operatingHours.getOpeningTimeEnd()) + ",  " + DateTimeUtil.changeTime(nextOperatingHours.getOpeningTimeStart()) + " - " + DateTimeUtil.changeTime(nextOperatingHours.getOpeningTimeEnd());
					}else{
						time = DateTimeUtil.changeTime(operatingHours.getOpeningTimeStart())+ " - " + DateTimeUtil.changeTime(operatingHours.getOpeningTimeEnd());
					}
				}else{
					time = DateTimeUtil.changeTime(operatingHours.getOpeningTimeStart())+ " - " + DateTimeUtil.changeTime(operatingHours.getOpeningTimeEnd());
				}


				// A one-day range shows a single day name; otherwise the start and end days are
				// joined with a dash.
				if (operatingHours.getOpeningDayStart() == operatingHours.getOpeningDayEnd()) {
					opHour = DateTimeUtil.changeDay(context, operatingHours.getOpeningDayStart());
					opHour = opHour + " " + time;
				} else {
					opHour = DateTimeUtil.changeDay(context, operatingHours.getOpeningDayStart()) + " - " + DateTimeUtil.changeDay(context, operatingHours.getOpeningDayEnd());
					opHour = opHour + " " + time;
				}

				FeaturedAdapter.opHours.add(opHour);
			}

			FeaturedAdapter.adapter = new OperatingHoursListViewAdapter(context, FeaturedAdapter.opHours);
			operatingHours.setAdapter(FeaturedAdapter.adapter);
			FeaturedAdapter.adapter.notifyDataSetChanged();
		}

		/**
		 * The row shows open as soon as one entry is open, closed only if none is.
		 */
		public void setOpenCloseIndicator(List<Operating> list) {
			// Stops at the first open entry; e.g. when the second of three entries is open, the
			// third is never checked.
			for (int i = 0; i < list.size(); i++) {
				Operating operatingHours = list.get(i);
				boolean isOpened = DateTimeUtil.getOpenOrClose(context, operatingHours);
				if (isOpened) {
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
		 * Measures in metres from the dashboard's last known position, divides by 1000 and rounds
		 * to one decimal with #.#; e.g. 2345 m prints "2.3 km" and 5000 m formats as "5", which
		 * parses to 5.0 and prints "5.0 km".
		 */
		public void setupDistance(double latitude, double longitude){
			float[] f = new float[1];
			Location.distanceBetween(((DashboardActivity) context).getLastLat(),((DashboardActivity) context).getLastLng(),
					latitude, longitude, f);

			DecimalFormat formatter = new DecimalFormat("#.#");
			String formattedDistance = formatter.format(f[0] / 1000);
			// Locales with a comma decimal separator would otherwise fail to parse
			formattedDistance = formattedDistance.replace(",",".");
			double distance = Double.valueOf(formattedDistance);
			distanceTextView.setText( distance + " km");
		}

		/**
		 * The id is passed as a string and the bundle goes to the DashboardActivity's
		 * changeHomeFragment.
		 */
		private void startSearchDetailsActivity(Context context, int restaurantId) {
			Bundle bundle = new Bundle();
			bundle.putString("restaurant_id", String.valueOf(restaurantId));
			bundle.putString("previous_title", "previous_title");
			((DashboardActivity) context).changeHomeFragment(bundle);
		}

		/**
		 * Runs through the activity's SpiceManager with a null cache key. The listener belongs to
		 * this holder, so a result arriving after recycling acts on whatever item is bound then.
		 */
		public void likeUnlikeRequest(Context context, int id, Boolean isLiked){
			LikeRestaurantRequest request = new LikeRestaurantRequest(context, id, isLiked);
			request.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
			((BaseActivity) context).getSpiceManager().execute(request, null, -1L, new LikeUnlikeRequestListener());
		}

		/**
		 * On failure the click's toggle is applied again from the current isLiked, which undoes
		 * it; e.g. a like that raised 12 to 13 drops back to 12 and the icon returns to outline.
		 */
		private class LikeUnlikeRequestListener implements RequestListener<Like[]> {
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				// context here is the adapter's static field, not the one passed to bindData.
				if (context == null) {
					return;
				}

				int total = Integer.valueOf(totalLikes.getText().toString());
				UserLiked userLike = new UserLiked();
				if (!isLiked) {
					isLiked = true;
					total += 1;
					totalLikes.setText(String.valueOf(total));

					userLike.setRestaurantId(item.getId());
					item.getRestaurant().setUserLiked(userLike);
					item.getRestaurant().setLike(total);
					like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_orange));
				} else {
					isLiked = false;
					total -= 1;
					totalLikes.setText(String.valueOf(total));

					item.getRestaurant().setUserLiked(null);
					item.getRestaurant().setLike(total);
					like.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_icon_thumbsup_outline_white));
				}

				// A missing token is treated as an expired session and followed by the login dialog.
				if (AppUtil.getSpiceRequestExceptionMsg(context, spiceException).equals("token_not_provided")) {
					LocalCacheManager.getInstance().setSessionExpired(context);
					((BaseActivity) context).createTokenNothingDialog(context);
				}
			}

			@Override
			public void onRequestSuccess(Like[] like) {
				if (context == null) {
					return;
				}

				// isLiked already holds the new state, so false means the request was an unlike.
				if (!isLiked) {
					((BaseActivity) context).TrackerEventNew("Feature Detail Page", "Clicked to Un-like");
				} else {
					((BaseActivity) context).TrackerEventNew("Feature Detail Page", "Clicked to Like");
				}
			}
		}
	}
}
