/*
 * Describes one gallery media entry: owner and restaurant ids, a link, a caption, a type, two
 * ordering positions and check and approval flags. Each field is bound for Gson by @SerializedName
 * and for Jackson by @JsonProperty with matching snake_case names, and GalleryData holds a list of
 * these. The int flags and orders default to 0 when a key is missing, and Jackson ignores unknown
 * keys.
 */
package com.braravia.jjcm.model;

import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaManagement {
    /**
     * id and type have only Jackson names, but those equal the field names, so Gson binds them by
     * default as well.
     */
    @JsonProperty("id")
    private int id;
    @SerializedName("user_id")
    @JsonProperty("user_id")
    private int userId;
    @SerializedName("restaurant_id")
    @JsonProperty("restaurant_id")
    private int restaurantId;
    /**
     * url_link is exposed as url through getUrl and setUrl.
     */
    @SerializedName("url_link")
    @JsonProperty("url_link")
    private String url;
    @SerializedName("caption")
    @JsonProperty("caption")
    private String caption;
    @JsonProperty("type")
    private int type;
    /**
     * single_order and all_order are two separate integer positions; this class stores them
     * without checking them or relating them to each other.
     */
    @SerializedName("single_order")
    @JsonProperty("single_order")
    private int singleOrder;

    /**
     * Carries no annotation, so under default settings Jackson names it ooyalaId from its
     * accessors and Gson from the field; the expected key is ooyalaId in both.
     */
    private String ooyalaId;

    @SerializedName("thumbnail_link")
    @JsonProperty("thumbnail_link")
    private String thumbnail;

    @SerializedName("youtube_video_id")
    @JsonProperty("youtube_video_id")
    private String youtubeVideoID;

    @SerializedName("all_order")
    @JsonProperty("all_order")
    private int all_order;
    /**
     * is_checked and is_approved are held as ints, not booleans, and an absent key reads as 0.
     */
    @SerializedName("is_checked")
    @JsonProperty("is_checked")
    private int isChecked;
    @SerializedName("is_approved")
    @JsonProperty("is_approved")
    private int isApproved;

    public String getYoutubeVideoID() {
        return youtubeVideoID;
    }

    public void setYoutubeVideoID(String youtubeVideoID) {
        this.youtubeVideoID = youtubeVideoID;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSingleOrder() {
        return singleOrder;
    }

    public void setSingleOrder(int singleOrder) {
        this.singleOrder = singleOrder;
    }


    public int getAll_order() {
        return all_order;
    }

    public void setAll_order(int all_order) {
        this.all_order = all_order;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public int getIsApproved() {
        return isApproved;
    }

    public void setIsApproved(int isApproved) {
        this.isApproved = isApproved;
    }

    public String getOoyalaId() {
        return ooyalaId;
    }

    public void setOoyalaId(String ooyalaId) {
        this.ooyalaId = ooyalaId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }


}
