/*
 * Jackson wrapper that reads the array under the top-level data key into ReservationItem entries.
 * The array is null when the key is missing.
 */
package com.braravia.jjcm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReservationModel {
    @JsonProperty("data")
    private ReservationItem[] reservationItems;

    public ReservationItem[] getReservationItems() {
        return reservationItems;
    }
}
