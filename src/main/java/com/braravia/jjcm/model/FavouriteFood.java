/*
 * Jackson mapping of a favourite-food entry: the food item id and a nested Food. Both can also be
 * set directly, so an entry can be built locally as well as parsed.
 */
package com.braravia.jjcm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FavouriteFood {
    @JsonProperty("fooditem_id")
    private int fooditemId;
    @JsonProperty("food")
    private Food food;

    public int getFooditemId() {
        return fooditemId;
    }

    public void setFooditemId(int fooditemId) {
        this.fooditemId = fooditemId;
    }

    public void setFood(Food food) {
        this.food = food;
    }
}
