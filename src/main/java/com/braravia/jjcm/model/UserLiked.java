package com.braravia.jjcm.model;

import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Only presence is read: a null user_liked or user_favourite means not liked or not a favourite.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserLiked {
    @SerializedName("restaurant_id")
    @JsonProperty("restaurant_id")
    private int restaurantId;

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }
}
