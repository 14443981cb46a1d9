/*
 * Jackson binding for one reservation: booking number and time, a pax count, discount, mobile
 * number and a message. The restaurant appears both as a nested ArticleListItem and as a separate
 * restaurant_id. The snake_case field names match the JSON keys, and the accessor names follow
 * them, as in getBooking_no. Unknown keys are skipped.
 */
package com.braravia.jjcm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReservationItem{
    @JsonProperty("booking_no")
    private String booking_no;
    @JsonProperty("booking_at")
    private String booking_at;
    /**
     * pax is an int, so a missing key reads as 0.
     */
    @JsonProperty("pax")
    private int pax;
    /**
     * discount is held as a string, so no numeric parsing or range check happens here.
     */
    @JsonProperty("discount")
    private String discount;
    @JsonProperty("mobile_no")
    private String mobile_no;
    /**
     * The nested restaurant object and restaurant_id are bound independently; nothing in this
     * class keeps them in agreement.
     */
    @JsonProperty("restaurant")
    private ArticleListItem restaurant;
    @JsonProperty("restaurant_id")
    private int restaurant_id;
    @JsonProperty("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRestaurant_id() {
        return restaurant_id;
    }

    public void setRestaurant_id(int restaurant_id) {
        this.restaurant_id = restaurant_id;
    }

    public String getBooking_no() {
        return booking_no;
    }

    public void setBooking_no(String booking_no) {
        this.booking_no = booking_no;
    }

    public String getBooking_at() {
        return booking_at;
    }

    public void setBooking_at(String booking_at) {
        this.booking_at = booking_at;
    }

    public int getPax() {
        return pax;
    }

    public void setPax(int pax) {
        this.pax = pax;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public ArticleListItem getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(ArticleListItem restaurant) {
        this.restaurant = restaurant;
    }
}
