package com.braravia.jjcm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Jackson wrapper that reads the time_slots array into TimeSlotItem entries. The array is null,
 * not empty, when the key is missing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeSlot {
    @JsonProperty("time_slots")
    private TimeSlotItem[] timeSlots;

    public TimeSlotItem[] getTimeSlots() {
        return timeSlots;
    }
}
