/*
 * Jackson mapping of one bookable time: its time text, a discount and the seats available, all
 * read-only.
 */
package com.braravia.jjcm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * discount is a percentage; pax_available 0 means no limit is given.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeSlotItem {
    @JsonProperty("time")
    private String time;
    /**
     * discount is an int, so a value of 15 reads as 15 percent and fractional percentages cannot
     * be expressed.
     */
    @JsonProperty("discount")
    private int discount;
    @JsonProperty("pax_available")
    private int paxAvailable;

    public String getTime() {
        return time;
    }

    public int getDiscount() {
        return discount;
    }

    public int getPaxAvailable() {
        return paxAvailable;
    }
}
