/*
 * One our-pick featured entry, readable by Gson and by Jackson; most fields carry matching
 * @SerializedName and @JsonProperty names. It adds two UserLiked markers but, unlike the curated
 * and featured variants, no nested restaurant. Jackson ignores unknown keys, and absent keys leave
 * ints at 0 and references null.
 */
package com.braravia.jjcm.model;

import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OurPickFeaturedItem {
    /**
     * id and type have only a Jackson name, but it equals the field name, so Gson binds them too.
     */
    @JsonProperty("id")
    private int id;
    @SerializedName("our_pick_id")
    @JsonProperty("our_pick_id")
    private int ourPickId;
    /**
     * our_pick_featured_id is a separate integer from our_pick_id; both are stored as given.
     */
    @SerializedName("our_pick_featured_id")
    @JsonProperty("our_pick_featured_id")
    private int ourPickFeaturedId;
    @SerializedName("our_pick_featured_title")
    @JsonProperty("our_pick_featured_title")
    private String ourPickFeaturedTitle;
    /**
     * The field name starts with get, so its accessors become getGetOurPickFeaturedImageUrl and
     * setGetOurPickFeaturedImageUrl.
     */
    @SerializedName("our_pick_featured_image_url")
    @JsonProperty("our_pick_featured_image_url")
    private String getOurPickFeaturedImageUrl;
    @JsonProperty("type")
    private int type;
    /**
     * Timestamps are kept as raw strings and are never parsed in this class.
     */
    @SerializedName("created_at")
    @JsonProperty("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    @JsonProperty("updated_at")
    private String updatedAt;

    /**
     * user_favourite and user_liked both map to UserLiked, each null when its key is absent.
     */
    @SerializedName("user_favourite")
    @JsonProperty("user_favourite")
    private UserLiked userFavourite;
    @SerializedName("user_liked")
    @JsonProperty("user_liked")
    private UserLiked userLiked;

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
}
