/*
 * Holds one search result record as read from server JSON, by either Gson through the
 * @SerializedName keys or Jackson 1 through the @JsonProperty keys. The two key sets match field
 * by field, except restaurant, which has only a Jackson key. The accessors only read and write the
 * fields, with no checks and no derived values.
 */
package com.braravia.jjcm.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Without ignoreUnknown, any response key not declared below would make Jackson throw while
 * reading, instead of being skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchHits {

    /**
     * Each JSON key is snake_case while the Java field is camelCase, so the annotations carry the
     * mapping and renaming a field does not change which key it reads.
     */
    @SerializedName("contact_details")
    @JsonProperty("contact_details")
    private String contactDetails;

    @SerializedName("description")
    @JsonProperty("description")
    private String description;

    @SerializedName("facebook_link")
    @JsonProperty("facebook_link")
    private String facebookLink;

    /**
     * id is a primitive int, so a response without an id leaves it at 0 rather than null.
     */
    @SerializedName("id")
    @JsonProperty("id")
    private int id;

    @SerializedName("image_url_link")
    @JsonProperty("image_url_link")
    private String imageLink;

    @SerializedName("instagram_id")
    @JsonProperty("instagram_id")
    private String instagramId;

    /**
     * lat and lng are primitives, so a result with no coordinates holds 0.0 for each, which reads
     * the same as a real zero coordinate.
     */
    @SerializedName("lat")
    @JsonProperty("lat")
    private double lat;

    @SerializedName("lng")
    @JsonProperty("lng")
    private double lng;

    /**
     * price is a number read from price, while the priceRange field holds the separate
     * price_range_type string; the two are not linked here.
     */
    @SerializedName("price")
    @JsonProperty("price")
    private int price;

    @SerializedName("price_range_type")
    @JsonProperty("price_range_type")
    private String priceRange;

    @SerializedName("restaurant_keywords")
    @JsonProperty("restaurant_keywords")
    private String restaurantKeywords;

    @SerializedName("title")
    @JsonProperty("title")
    private String title;

    /**
     * userLiked and userFavourite share the UserLiked type but are read from different keys,
     * user_liked and user_favourite.
     */
    @SerializedName("user_liked")
    @JsonProperty("user_liked")
    private UserLiked userLiked;

    @SerializedName("like")
    @JsonProperty("like")
    private int like;

    /**
     * operating_hours is read as a JSON array of Operating entries. The getter returns this same
     * list, so changes made through it alter this object.
     */
    @SerializedName("operating_hours")
    @JsonProperty(value = "operating_hours")
    private List<Operating> operatingHours;

    @JsonProperty("restaurant")
    private ArticleListItem restaurant;

    @SerializedName("address")
    @JsonProperty("address")
    private String address;

    @SerializedName("user_favourite")
    @JsonProperty(value = "user_favourite")
    private UserLiked userFavourite;

    /**
     * The field and its accessors keep the snake_case name, so the accessors are
     * getRestaurant_promotion and setRestaurant_promotion.
     */
    @SerializedName("restaurant_promotion")
    @JsonProperty(value = "restaurant_promotion")
    private int restaurant_promotion;

    @SerializedName("featured")
    @JsonProperty(value = "featured")
    private int featured;

    /**
     * BM_description and EN_description are read as separate strings alongside description.
     * Nothing in this class chooses between the three.
     */
    @SerializedName("BM_description")
    @JsonProperty(value = "BM_description")
    private String bmDesc;

    @SerializedName("EN_description")
    @JsonProperty(value = "EN_description")
    private String enDesc;

    /**
     * Setters store what they are given unchanged, including null for reference fields.
     */
    public String getPriceRange(){
        return priceRange;
    }
    public void setPriceRange(String priceRange){
        this.priceRange = priceRange;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<Operating> getOperatingHours() {
        return operatingHours;
    }

    public void setOperatingHours(List<Operating> operatingHours) {
        this.operatingHours = operatingHours;
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getImageLink() {
        return imageLink;
    }
    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }
    public int getPrice() {
        return price;
    }
    public void setPrice(int price) {
        this.price = price;
    }
    public double getLat() {
        return lat;
    }
    public void setLat(double lat) {
        this.lat = lat;
    }
    public double getLng() {
        return lng;
    }
    public void setLng(double lng) {
        this.lng = lng;
    }
    public String getContactDetails() {
        return contactDetails;
    }
    public void setContactDetails(String contactDetails) {
        this.contactDetails = contactDetails;
    }
    public String getFacebookLink() {
        return facebookLink;
    }
    public void setFacebookLink(String facebookLink) {
        this.facebookLink = facebookLink;
    }
    public String getInstagramId() {
        return instagramId;
    }
    public void setInstagramId(String instagramId) {
        this.instagramId = instagramId;
    }
    public String getRestaurantKeywords() {
        return restaurantKeywords;
    }
    public void setRestaurantKeywords(String restaurantKeywords) {
        this.restaurantKeywords = restaurantKeywords;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public int getLike() {
        return like;
    }
    public void setLike(int like) {
        this.like = like;
    }
    public int getRestaurant_promotion() {
        return restaurant_promotion;
    }
    public void setRestaurant_promotion(int restaurant_promotion) {
        this.restaurant_promotion = restaurant_promotion;
    }

    public int getFeatured() {
        return featured;
    }

    public void setFeatured(int featured) {
        this.featured = featured;
    }

    public String getBmDesc() {
        return bmDesc;
    }

    public void setBmDesc(String bmDesc) {
        this.bmDesc = bmDesc;
    }

    public String getEnDesc() {
        return enDesc;
    }

    public void setEnDesc(String enDesc) {
        this.enDesc = enDesc;
    }

    public ArticleListItem getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(ArticleListItem restaurant) {
        this.restaurant = restaurant;
    }
}
