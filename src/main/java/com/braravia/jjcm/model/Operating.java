/*
 * Maps one opening-hours span for Gson or Jackson: a start and end day number and a start and end
 * time string. None can be changed after parsing.
 */
package com.braravia.jjcm.model;

import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Days run 1-7 with Monday as 1; times are "HHmm" text such as "1630".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Operating {
    /**
     * The day fields are ints and default to 0 when their keys are missing, which lies outside the
     * 1-7 range.
     */
    @SerializedName("opening_day_start")
    @JsonProperty("opening_day_start")
    private int openingDayStart;
    @SerializedName("opening_day_end")
    @JsonProperty("opening_day_end")
    private int openingDayEnd;
    /**
     * Times stay as strings, so they must be parsed before comparing them as clock times.
     */
    @SerializedName("opening_time_start")
    @JsonProperty("opening_time_start")
    private String openingTimeStart;
    @SerializedName("opening_time_end")
    @JsonProperty("opening_time_end")
    private String openingTimeEnd;

    public int getOpeningDayStart() {
        return openingDayStart;
    }

    public int getOpeningDayEnd() {
        return openingDayEnd;
    }

    public String getOpeningTimeStart() {
        return openingTimeStart;
    }

    public String getOpeningTimeEnd() {
        return openingTimeEnd;
    }
}
