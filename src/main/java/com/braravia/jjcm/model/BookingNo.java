/*
 * Bean carrying one booking number string under the property name booking_no.
 */
package com.braravia.jjcm.model;

public class BookingNo {
    private String booking_no;

    public String getBooking_no() {
        return booking_no;
    }

    public void setBooking_no(String booking_no) {
        this.booking_no = booking_no;
    }
}
