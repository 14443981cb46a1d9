/*
 * Jackson binding for one curated featured entry. JSON keys prefixed curated_ land in fields named
 * ourPick*, so the accessors carry the same names as those of OurPickFeaturedItem. It nests two
 * UserLiked objects and an ArticleListItem for the linked restaurant. Unknown keys are ignored,
 * and a key missing from the input leaves its int at 0 and its reference null.
 */
package com.braravia.jjcm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CuratedFeaturedItem {
    @JsonProperty("id")
    private int id;
    /**
     * The JSON key curated_id feeds ourPickId; the wire name lives only in the annotation, so
     * renaming the field keeps the key as long as the annotation stays.
     */
    @JsonProperty("curated_id")
    private int ourPickId;
    @JsonProperty("curated_featured_id")
    private int ourPickFeaturedId;
    @JsonProperty("curated_featured_title")
    private String ourPickFeaturedTitle;
    /**
     * The field name begins with get, so its accessors are getGetOurPickFeaturedImageUrl and
     * setGetOurPickFeaturedImageUrl, while the annotation binds it to curated_featured_image_url.
     */
    @JsonProperty("curated_featured_image_url")
    private String getOurPickFeaturedImageUrl;
    @JsonProperty("type")
    private int type;
    @JsonProperty("created_at")
    private String createdAt;
    @JsonProperty("updated_at")
    private String updatedAt;
    /**
     * Both user_favourite and user_liked deserialize into the same UserLiked type, each null when
     * its key is absent.
     */
    @JsonProperty("user_favourite")
    private UserLiked userFavourite;
    @JsonProperty("user_liked")
    private UserLiked userLiked;
    /**
     * The restaurant arrives under curated_restaurant and is parsed as a full ArticleListItem, not
     * just an id.
     */
    @JsonProperty("curated_restaurant")
    private ArticleListItem restaurant;


    public UserLiked getUserLiked() {
        return userLiked;
    }

    public void setUserLiked(UserLiked userLiked) {
        this.userLiked = userLiked;
    }

    public UserLiked getUserFavourite() {
        return userFavourite;
    }

    public void setUserFavourite(UserLiked userFavourite) {
        this.userFavourite = userFavourite;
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

    public ArticleListItem getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(ArticleListItem restaurant) {
        this.restaurant = restaurant;
    }
}
