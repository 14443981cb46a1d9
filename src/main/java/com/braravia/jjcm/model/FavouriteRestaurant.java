/*
 * Jackson mapping of a favourite-restaurant entry: the entry's own id, the restaurant id and the
 * full restaurant record as an ArticleListItem.
 */
package com.braravia.jjcm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FavouriteRestaurant {
    /**
     * id has no setter while restaurantId and restaurant do. An entry built locally therefore
     * keeps id 0 and differs from a parsed one only in that field.
     */
    @JsonProperty("id")
    private int id;
    @JsonProperty("restaurant_id")
    private int restaurantId;
    @JsonProperty("restaurant")
    private ArticleListItem restaurant;

    public int getId() {
        return id;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public ArticleListItem getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(ArticleListItem restaurant) {
        this.restaurant = restaurant;
    }
}
