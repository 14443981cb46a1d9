/*
 * Maps one server JSON record so that either Gson or Jackson can fill it. Each field carries the
 * same key in both @SerializedName and @JsonProperty. Jackson skips keys with no matching field
 * because of ignoreUnknown, and Gson skips them by default. Setters exist only for title, image,
 * like count, the liked and favourite markers, comments, food comments and videos, so these are
 * the only values that can change on a parsed item; everything else stays as parsed.
 */
package com.braravia.jjcm.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A restaurant (or food item) record. lat and lng are boxed, so they are null when absent.
 * restaurant nests the same record type and is null when absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleListItem {
    /**
     * Like the other int fields (off_peak_id, featured, price, like), id reads 0 when its key is
     * missing, so 0 cannot be told apart from an absent value.
     */
    @SerializedName("id")
    @JsonProperty("id")
    private int id;
    @SerializedName("title")
    @JsonProperty("title")
    private String title;
    /**
     * The Java name differs from the JSON key image_url_link. Renaming the field leaves parsing
     * unchanged as long as both annotations keep the key.
     */
    @SerializedName("image_url_link")
    @JsonProperty("image_url_link")
    private String imageUrl;
    @SerializedName("address")
    @JsonProperty("address")
    private String address;
    @SerializedName("lat")
    @JsonProperty("lat")
    private Double latitude;
    @SerializedName("lng")
    @JsonProperty("lng")
    private Double longitude;
    @SerializedName("off_peak_id")
    @JsonProperty("off_peak_id")
    private int offpeakID;
    @SerializedName("featured")
    @JsonProperty("featured")
    private int featured;
    @SerializedName("type")
    @JsonProperty("type")
    private String type;
    @SerializedName("price_range_type")
    @JsonProperty("price_range_type")
    private String priceRange;
    @SerializedName("price")
    @JsonProperty("price")
    private int price;
    @SerializedName("like")
    @JsonProperty("like")
    private int like;
    /**
     * userLiked and userFavourite share the UserLiked type, and the class has no boolean field for
     * either state. Setting these objects, or clearing them to null, is the only way this class
     * records a change.
     */
    @SerializedName("user_liked")
    @JsonProperty("user_liked")
    private UserLiked userLiked;
    @SerializedName("user_favourite")
    @JsonProperty("user_favourite")
    private UserLiked userFavourite;
    @SerializedName("restaurant")
    @JsonProperty("restaurant")
    private ArticleListItem restaurant;
    @SerializedName("contact_details")
    @JsonProperty("contact_details")
    private String contactDetails;
    @SerializedName("facebook_link")
    @JsonProperty("facebook_link")
    private String facebookLink;
    @SerializedName("instagram_id")
    @JsonProperty("instagram_id")
    private String instagramId;
    /**
     * restaurantKeywords is an array while the other collections are Lists. Like them, it stays
     * null rather than empty when its key is missing, so readers must check for null before
     * looping.
     */
    @SerializedName("restaurant_keywords")
    @JsonProperty("restaurant_keywords")
    private RestaurantKeywords[] restaurantKeywords;
    @SerializedName("operating_hours")
    @JsonProperty("operating_hours")
    private List<Operating> operatingHoursArticleItem;
    /**
     * Each translations entry carries its own language id, so the list is not indexed by language
     * and has to be searched for the wanted id.
     */
    @SerializedName("translations")
    @JsonProperty("translations")
    private List<RecommendationDesc> translatedArticleItem;
    @SerializedName("recommendation")
    @JsonProperty("recommendation")
    private List<Recommendation> recommendation;
    /**
     * comments and food_comments are separate Comment lists, each with its own setter, so
     * replacing one leaves the other untouched.
     */
    @SerializedName("comments")
    @JsonProperty("comments")
    private List<Comment> comments;
    @SerializedName("food_comments")
    @JsonProperty("food_comments")
    private List<Comment> foodComments;
    /**
     * All three media lists hold MediaManagement entries, but only videos can be replaced after
     * parsing.
     */
    @SerializedName("food_images")
    @JsonProperty("food_images")
    private List<MediaManagement> foodImages;
    @SerializedName("menu_images")
    @JsonProperty("menu_images")
    private List<MediaManagement> menuImages;
    @SerializedName("videos")
    @JsonProperty("videos")
    private List<MediaManagement> videos;
    /**
     * The three video id strings are separate from the videos list, and any of them may be null
     * when its key is absent.
     */
    @SerializedName("ooyala_short_video_id")
    @JsonProperty("ooyala_short_video_id")
    private String ooyalaShortVideoId;
    @SerializedName("ooyala_video_id")
    @JsonProperty("ooyala_video_id")
    private String ooyalaVideoId;
    @SerializedName("youtube_video_id")
    @JsonProperty("youtube_video_id")
    private String youtubeVideoID;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAddress() {
        return address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public int getOffpeakID() {
        return offpeakID;
    }

    public int getFeatured() {
        return featured;
    }

    public String getType() {
        return type;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public int getPrice() {
        return price;
    }

    public int getLike() {
        return like;
    }

    /**
     * setLike only overwrites the stored count and does not touch userLiked, so the count and the
     * liked marker stay in step only if a caller sets both.
     */
    public void setLike(int like) {
        this.like = like;
    }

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

    public ArticleListItem getRestaurant() {
        return restaurant;
    }

    public String getContactDetails() {
        return contactDetails;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public String getInstagramId() {
        return instagramId;
    }

    public RestaurantKeywords[] getRestaurantKeywords() {
        return restaurantKeywords;
    }

    public List<Operating> getOperatingHoursArticleItem() {
        return operatingHoursArticleItem;
    }

    public List<RecommendationDesc> getTranslatedArticleItem() {
        return translatedArticleItem;
    }

    public List<Recommendation> getRecommendation() {
        return recommendation;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public List<Comment> getFoodComments() {
        return foodComments;
    }

    public void setFoodComments(List<Comment> foodComments) {
        this.foodComments = foodComments;
    }

    public List<MediaManagement> getFoodImages() {
        return foodImages;
    }

    public List<MediaManagement> getMenuImages() {
        return menuImages;
    }

    public List<MediaManagement> getVideos() {
        return videos;
    }

    public void setVideos(List<MediaManagement> videos) {
        this.videos = videos;
    }

    public String getOoyalaShortVideoId() {
        return ooyalaShortVideoId;
    }

    public String getOoyalaVideoId() {
        return ooyalaVideoId;
    }

    public String getYoutubeVideoID() {
        return youtubeVideoID;
    }
}
