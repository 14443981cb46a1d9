/*
 * Holds the fields of a reservation request: date text, mobile number, party size, off-peak id and
 * restaurant id, each settable.
 */
package com.braravia.jjcm.model;

public class RequestReservationInfo {
    private String date;
    /**
     * Field names are in snake_case, like server keys such as off_peak_id. A serializer that uses
     * field names, as Gson does, writes them unchanged.
     */
    private String mobile_no;
    /**
     * pax starts at 0 and is not checked, so a request can be built with no party size set.
     */
    private int pax;
    private int off_peak_id;
    private int restaurant_id;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public int getPax() {
        return pax;
    }

    public void setPax(int pax) {
        this.pax = pax;
    }

    public int getOff_peak_id() {
        return off_peak_id;
    }

    public void setOff_peak_id(int off_peak_id) {
        this.off_peak_id = off_peak_id;
    }

    public int getRestaurant_id() {
        return restaurant_id;
    }

    public void setRestaurant_id(int restaurant_id) {
        this.restaurant_id = restaurant_id;
    }
}
