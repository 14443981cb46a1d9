/*
 * Holds process-wide state for whatever code calls getInstance: favourite restaurant and food maps
 * keyed by integer, plus the currently selected pick, featured, restaurant-info and food-info
 * items. The single instance is created on the first getInstance call and lives until the process
 * ends. Callers set an item in one place and read it in another, and clearSingletionData resets
 * part of this state.
 */
package com.braravia.jjcm.util;

import com.braravia.jjcm.model.ArticleListItem;
import com.braravia.jjcm.model.FavouriteFood;
import com.braravia.jjcm.model.FavouriteRestaurant;
import com.braravia.jjcm.model.FeaturedListItem;
import com.braravia.jjcm.model.OurPickListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Singleton {
    private static Singleton mInstance = null;

    private List<FavouriteFood> map = new ArrayList<>();

    private String mString;

    private Map<Integer, FavouriteRestaurant> favouriteRestaurantList;

    private Map<Integer, FavouriteFood> favouriteFoodList;

    private OurPickListItem selectedOurPickListItem;

    private FeaturedListItem featuredListItem;

    private ArticleListItem restaurantInfoItem;

    private ArticleListItem foodInfoItem;

    /**
     * mString starts as "Hello" and changes only through setString.
     */
    private Singleton() {
        mString = "Hello";
    }

    public static Singleton getInstance(){
        if(mInstance == null)
        {
            mInstance = new Singleton();
        }
        return mInstance;
    }

    /**
     * Only the food list, both favourite maps, and the pick and featured items are cleared. The
     * restaurant and food info items and mString keep their values.
     */
    public void clearSingletionData(){
        map = null;
        favouriteFoodList = null;
        favouriteRestaurantList = null;
        selectedOurPickListItem = null;
        featuredListItem = null;
    }

    public String getString() {
        return this.mString;
    }

    public void setString(String value){
        this.mString = value;
    }

    public Map<Integer, FavouriteRestaurant> getFavouriteRestaurantList() {
        // Created on demand, so after clearSingletionData or a null set the getter returns a fresh
        // empty map instead of null. The returned map is the stored one, so edits to it persist.
        if(favouriteRestaurantList == null){
            favouriteRestaurantList = new HashMap<>();
        }
        return favouriteRestaurantList;
    }

    public void setFavouriteRestaurantList(Map<Integer, FavouriteRestaurant> favouriteRestaurantList) {
        this.favouriteRestaurantList = favouriteRestaurantList;
    }

    public Map<Integer, FavouriteFood> getFavouriteFoodList() {
        // Created on demand in the same way as the restaurant map.
        if(favouriteFoodList == null){
            favouriteFoodList = new HashMap<>();
        }
        return favouriteFoodList;
    }

    public void setFavouriteFoodList(Map<Integer, FavouriteFood> favouriteFoodList) {
        this.favouriteFoodList = favouriteFoodList;
    }

    public OurPickListItem getSelectedOurPickListItem() {
        return selectedOurPickListItem;
    }

    public void setSelectedOurPickListItem(OurPickListItem selectedOurPickListItem) {
        this.selectedOurPickListItem = selectedOurPickListItem;
    }

    public FeaturedListItem getFeaturedListItem() {
        return featuredListItem;
    }

    public void setFeaturedListItem(FeaturedListItem featuredListItem) {
        this.featuredListItem = featuredListItem;
    }

    public ArticleListItem getRestaurantInfoItem() {
        return restaurantInfoItem;
    }

    public void setRestaurantInfoItem(ArticleListItem restaurantInfoItem) {
        this.restaurantInfoItem = restaurantInfoItem;
    }

    public ArticleListItem getFoodInfoItem() {
        return foodInfoItem;
    }

    public void setFoodInfoItem(ArticleListItem foodInfoItem) {
        this.foodInfoItem = foodInfoItem;
    }
}
