/*
 * Fills a grid with "Our Pick" featured items, each cell showing a shortened title, an image and a
 * favourite star. The star's state comes from the in-memory favourite maps held by Singleton,
 * keyed by the featured item's id. A star tap needs stored login data. It then picks the
 * restaurant or food map by item type, flips the map entry and the icon at once, and sends the
 * matching add or delete request through a SpiceManager created and started on first use. Tapping
 * the cell itself opens restaurant details in the DashboardActivity.
 */
package com.braravia.jjcm.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braravia.jjcm.R;
import com.braravia.jjcm.activity.BaseActivity;
import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.model.ArticleListItem;
import com.braravia.jjcm.model.FavouriteFood;
import com.braravia.jjcm.model.FavouriteRestaurant;
import com.braravia.jjcm.model.Food;
import com.braravia.jjcm.model.OurPickFeaturedItem;
import com.braravia.jjcm.request.FoodAddFavouriteRequest;
import com.braravia.jjcm.request.FoodDeleteFavouriteRequest;
import com.braravia.jjcm.request.RestaurantAddFavouriteRequest;
import com.braravia.jjcm.request.RestaurantDeleteFavouriteRequest;
import com.braravia.jjcm.util.AppUtil;
import com.braravia.jjcm.util.LocalCacheManager;
import com.braravia.jjcm.util.Singleton;
import com.octo.android.robospice.JacksonSpringAndroidSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The context must be an activity that is both a BaseActivity and a DashboardActivity, since the
 * click handlers cast it to each.
 */
public class OurPickFeaturedItemGridViewAdapter extends BaseAdapter {

  private Context context;
  /**
   * May be null; getCount then returns 0 and getItem returns null.
   */
  private List<OurPickFeaturedItem> ourPickFeaturedDatum;

  //Favourite feature
  private SpiceManager spiceManager;
  private FavouriteFood item;
  /**
   * Item type codes; a star tap on an item of any other type passes the login check and then
   * changes nothing.
   */
  private static final int RESTAURANT_TYPE = 1;
  private static final int FOOD_TYPE = 2;

  private static final int MAX_TEXT_LENGTH = 15;
  private static final String MORE_TEXT = "...";

  public OurPickFeaturedItemGridViewAdapter(Context context, List<OurPickFeaturedItem> ourPickFeaturedDatum) {
    this.context = context;
    this.ourPickFeaturedDatum = ourPickFeaturedDatum;
  }

  @Override
  public int getCount() {
    return (ourPickFeaturedDatum != null ? ourPickFeaturedDatum.size() : 0);
  }

  @Override
  public OurPickFeaturedItem getItem(int position) {
    return (ourPickFeaturedDatum != null ? ourPickFeaturedDatum.get(position) : null);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;

    // Inflates a cell only when no recycled view is given and keeps its views in a ViewHolder
    // stored as the tag, so recycled cells skip the findViewById lookups.
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.grid_item_layout, parent, false);
      holder = new ViewHolder();
      holder.text = convertView.findViewById(R.id.grid_text);
      holder.imageView = convertView.findViewById(R.id.grid_image);
      holder.buttonUnFav = convertView.findViewById(R.id.grid_btn_favorite);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    final OurPickFeaturedItem item = getItem(position);
    if (item != null) {
      String title = item.getOurPickFeaturedTitle();
      // Titles over MAX_TEXT_LENGTH keep their first 15 characters plus MORE_TEXT, so "Grilled
      // Chicken Rice Bowl" (25 characters) shows as "Grilled Chicken...".
      if (item.getOurPickFeaturedTitle().length() > MAX_TEXT_LENGTH) {
        title = title.substring(0, MAX_TEXT_LENGTH) + MORE_TEXT;
      }
      holder.text.setText(title);

      //Favorite Restaurants
      final FavouriteRestaurant favRestaurant = new FavouriteRestaurant();
      favRestaurant.setRestaurantId(item.getOurPickFeaturedId());

      ArticleListItem listItem = new ArticleListItem();
      listItem.setImageUrl(item.getGetOurPickFeaturedImageUrl());
      listItem.setTitle(item.getOurPickFeaturedTitle());
      favRestaurant.setRestaurant(listItem);
      System.out.println("##" + item.getOurPickFeaturedId());

      //Favorite Foods
      final FavouriteFood favFood = new FavouriteFood();
      favFood.setFooditemId(item.getOurPickFeaturedId());

      Food foodItem = new Food();
      foodItem.setImageUrlLink(item.getGetOurPickFeaturedImageUrl());
      foodItem.setTitle(item.getOurPickFeaturedTitle());
      favFood.setFood(foodItem);


      // The star shows active if the id is in either map, whatever the item's type.
      if (Singleton.getInstance().getFavouriteRestaurantList().containsKey(favFood.getFooditemId())
          || Singleton.getInstance().getFavouriteFoodList().containsKey(favFood.getFooditemId())) {
        holder.buttonUnFav.setImageResource(R.mipmap.img_icon_star_active);
      } else {
        holder.buttonUnFav.setImageResource(R.mipmap.img_icon_star_inactive);
      }
      // The listener captures this item and holder; since getView sets a new listener each time a
      // cell is bound, a recycled cell does not act on its earlier item.
      final ViewHolder finalHolder = holder;
      holder.buttonUnFav.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          // Without stored login data the tap only shows the token dialog; no map, icon or request
          // is touched.
          LocalCacheManager.getInstance();
          if (LocalCacheManager.getLoginData(context) == null) {
            ((BaseActivity) context).createTokenNothingDialog(context);
          } else {

            // For restaurants, the id is removed from or put into the restaurant map and the star
            // flipped right after the request is queued; the response does not change them back.
            if (item.getType() == RESTAURANT_TYPE) {
              //Remove favourite and call API
              if (Singleton.getInstance().getFavouriteRestaurantList().containsKey(favFood.getFooditemId())) {
                ((BaseActivity) context).TrackerEventNew("Our Pick Page", "Clicked on Un-favorite (Grid item)");
                Singleton.getInstance().getFavouriteRestaurantList().remove(item.getOurPickFeaturedId());
                restaurantDeleteFavouriteRequest(item.getOurPickFeaturedId());
                finalHolder.buttonUnFav.setImageResource(R.mipmap.img_icon_star_inactive);
              } else {
                ((BaseActivity) context).GTMEventTracking("favorite", "click", item.getOurPickFeaturedTitle());
                ((BaseActivity) context).TrackerEventNew("Our Picks Page", "Clicked to Favorite (Grid item)");
                //Call Add favourite API, then add to cache
                restaurantAddFavouriteRequest(item.getOurPickFeaturedId());
                Singleton.getInstance().getFavouriteRestaurantList().put(item.getOurPickFeaturedId(), favRestaurant);
                finalHolder.buttonUnFav.setImageResource(R.mipmap.img_icon_star_active);
              }
            } else if (item.getType() == FOOD_TYPE) {
              //Remove favourite and call API
              if (Singleton.getInstance().getFavouriteFoodList().containsKey(favFood.getFooditemId())) {
                ((BaseActivity) context).TrackerEventNew("Our Picks Page", "Clicked to Un-favorite (Grid item)");
                //Call Delete favourite API
                FoodDeleteFavouriteRequest foodDeleteFavouriteRequest = new FoodDeleteFavouriteRequest(context, favFood.getFooditemId());
                foodDeleteFavouriteRequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
                getSpiceManager().execute(foodDeleteFavouriteRequest, null, -1L, new FoodDeleteFavouriteRequestListener());
                //Remove favourite food in cache
                Singleton.getInstance().getFavouriteFoodList().remove(favFood.getFooditemId());
                finalHolder.buttonUnFav.setImageResource(R.mipmap.img_icon_star_inactive);
              } else {
                ((BaseActivity) context).TrackerEventNew("Our Picks Page", "Clicked to Favorite (Grid item)");
                //Call Add favourite API
                FoodAddFavouriteRequest foodAddFavouriteRequest = new FoodAddFavouriteRequest(context, favFood.getFooditemId());
                foodAddFavouriteRequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
                getSpiceManager().execute(foodAddFavouriteRequest, null, -1L, new FoodAddFavouriteRequestListener());
                //Add food to cache
                Singleton.getInstance().getFavouriteFoodList().put(favFood.getFooditemId(), favFood);
                finalHolder.buttonUnFav.setImageResource(R.mipmap.img_icon_star_active);
              }
            }
          }
        }
      });


      // Spaces become %20 before loading, so "my photo.jpg" loads as "my%20photo.jpg"; a null or
      // empty URL shows the placeholder mipmap instead.
      if (item.getGetOurPickFeaturedImageUrl() != null && item.getGetOurPickFeaturedImageUrl().length() > 0) {
        String imageUrl = item.getGetOurPickFeaturedImageUrl();
        imageUrl = imageUrl.replaceAll(" ", "%20");
        Picasso.get()
            .load(imageUrl)
            .placeholder(R.mipmap.img_placeholder)
            .fit()
            .centerCrop()
            .into(holder.imageView);
      } else {
        Picasso.get()
            .load(R.mipmap.img_placeholder)
            .fit()
            .centerCrop()
            .into(holder.imageView);
      }


      // The whole cell opens restaurant details whatever the item's type.
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ((BaseActivity) context).TrackerEventNew("Our Pick Page", "Clicked on Restaurant Item");
          startRestaurantInfoActivity(context, item.getOurPickFeaturedId());
        }
      });
    }
    return convertView;
  }

  /**
   * Builds the manager on the first call and starts it with the adapter's context whenever it is
   * not running, so each request method can call it without setup.
   */
  public SpiceManager getSpiceManager() {
    if (spiceManager == null) {
      spiceManager = new SpiceManager(JacksonSpringAndroidSpiceService.class);
    }
    if (!spiceManager.isStarted()) {
      spiceManager.start(context);
    }
    return spiceManager;
  }

  /**
   * Queues the add request for the restaurant id; the caller updates the favourite map itself.
   */
  public void restaurantAddFavouriteRequest(int restaurantId) {
    RestaurantAddFavouriteRequest restaurantAddFavouriteRequest = new RestaurantAddFavouriteRequest(context, restaurantId);
    restaurantAddFavouriteRequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
    getSpiceManager().execute(restaurantAddFavouriteRequest, null, -1L, new OurPickFeaturedItemGridViewAdapter.RestaurantAddFavouriteRequestListener());
  }

  /**
   * Same pattern as the add request, with RestaurantDeleteFavouriteRequestListener handling the
   * result.
   */
  public void restaurantDeleteFavouriteRequest(int restaurantId) {
    RestaurantDeleteFavouriteRequest restaurantDeleteFavouriteRequest = new RestaurantDeleteFavouriteRequest(context, restaurantId);
    restaurantDeleteFavouriteRequest.setRetryPolicy(AppUtil.getSpiceManagerRetryPolicy());
    getSpiceManager().execute(restaurantDeleteFavouriteRequest, null, -1L, new OurPickFeaturedItemGridViewAdapter.RestaurantDeleteFavouriteRequestListener());
  }

  static class ViewHolder {
    private TextView text;
    private ImageView imageView;
    private ImageView buttonUnFav;
  }

  private class RestaurantAddFavouriteRequestListener implements RequestListener<FavouriteRestaurant[]> {

    @Override
    public void onRequestFailure(SpiceException spiceException) {

    }

    @Override
    public void onRequestSuccess(FavouriteRestaurant[] favouriteRestaurants) {

    }
  }

  /**
   * Only a failed restaurant delete reacts to its result: a refused token marks the session expired
   * and shows the token dialog. The other listeners ignore their outcomes.
   */
  private class RestaurantDeleteFavouriteRequestListener implements RequestListener<FavouriteRestaurant> {

    @Override
    public void onRequestFailure(SpiceException spiceException) {
      if (context == null) return;
      // AppUtil turns the exception into a message string; only "token_not_provided" triggers the
      // session reset, and any other failure passes silently.
      if (AppUtil.getSpiceRequestExceptionMsg(context, spiceException).equals("token_not_provided")) {
        LocalCacheManager.getInstance();
        LocalCacheManager.setSessionExpired(context);
        ((BaseActivity) context).createTokenNothingDialog(context);
      }
    }

    @Override
    public void onRequestSuccess(FavouriteRestaurant restaurants) {
      if (context == null) return;

    }
  }

  private class FoodAddFavouriteRequestListener implements RequestListener<String> {

    @Override
    public void onRequestFailure(SpiceException spiceException) {

    }

    @Override
    public void onRequestSuccess(String s) {

    }
  }

  private class FoodDeleteFavouriteRequestListener implements RequestListener<String> {

    @Override
    public void onRequestFailure(SpiceException spiceException) {

    }

    @Override
    public void onRequestSuccess(String s) {

    }
  }

  /**
   * Despite its name, it launches no activity. It hands the id as a string under "restaurant_id",
   * plus the literal "previous_title", to DashboardActivity.changeHomeFragment.
   */
  private void startRestaurantInfoActivity(Context context, int restaurantId) {
    Bundle args = new Bundle();
    args.putString("restaurant_id", String.valueOf(restaurantId));
    args.putString("previous_title", "previous_title");
    ((DashboardActivity) context).changeHomeFragment(args);
  }

}
