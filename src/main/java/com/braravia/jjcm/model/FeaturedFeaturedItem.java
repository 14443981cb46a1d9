/*
 * Binds one featured entry from JSON for both Gson and Jackson, with matching @SerializedName and
 * @JsonProperty names. The feature_featured_* keys map onto fields named ourPick*, so the
 * accessors mirror OurPickFeaturedItem. The linked restaurant comes nested as an ArticleListItem,
 * and Jackson skips unknown keys.
 */
package com.braravia.jjcm.model;

import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeaturedFeaturedItem {
    @JsonProperty("id")
    private int id;
    /**
     * The key here is featured_id, while the next three use the prefix feature_featured_; each
     * must match the payload exactly.
     */
    @SerializedName("featured_id")
    @JsonProperty("featured_id")
    private int ourPickId;

    @SerializedName("feature_featured_id")
    @JsonProperty("feature_featured_id")
    private int ourPickFeaturedId;

    @SerializedName("feature_featured_title")
    @JsonProperty("feature_featured_title")
    private String ourPickFeaturedTitle;

    /**
     * The accessors are getGetOurPickFeaturedImageUrl and setGetOurPickFeaturedImageUrl because
     * the field name already starts with get.
     */
    @SerializedName("feature_featured_image_url")
    @JsonProperty("feature_featured_image_url")
    private String getOurPickFeaturedImageUrl;

    /**
     * The key restaurant_feature nests a full ArticleListItem; a missing key leaves it null.
     */
    @SerializedName("restaurant_feature")
    @JsonProperty("restaurant_feature")
    private ArticleListItem restaurant;

    /**
     * type carries only a Jackson name, which equals the field name, so Gson binds it too.
     */
    @JsonProperty("type")
    private int type;

    /**
     * Timestamps stay as raw strings; nothing in this class parses them.
     */
    @JsonProperty("created_at")
    private String createdAt;

    @JsonProperty("updated_at")
    private String updatedAt;

    public ArticleListItem getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(ArticleListItem restaurant) {
        this.restaurant = restaurant;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOurPickId() {
        return ourPickId;
    }

    public void setOurPickId(int ourPickId) {
        this.ourPickId = ourPickId;
    }

    public int getOurPickFeaturedId() {
        return ourPickFeaturedId;
    }

    public void setOurPickFeaturedId(int ourPickFeaturedId) {
        this.ourPickFeaturedId = ourPickFeaturedId;
    }

    public String getOurPickFeaturedTitle() {
        return ourPickFeaturedTitle;
    }

    public void setOurPickFeaturedTitle(String ourPickFeaturedTitle) {
        this.ourPickFeaturedTitle = ourPickFeaturedTitle;
    }

    public String getGetOurPickFeaturedImageUrl() {
        return getOurPickFeaturedImageUrl;
    }

    public void setGetOurPickFeaturedImageUrl(String getOurPickFeaturedImageUrl) {
        this.getOurPickFeaturedImageUrl = getOurPickFeaturedImageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
