/*
 * Jackson mapping of a promotion: its text plus start and end dates kept as strings, all read-only
 * after parsing.
 */
package com.braravia.jjcm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Dates are "yyyy-MM-dd HH:mm:ss" text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Promotion {
    /**
     * The dates are not parsed here. Because the stated format is fixed-width from year down to
     * second, two such strings compare in time order as plain strings.
     */
    @JsonProperty("start_date")
    private String startDate;
    @JsonProperty("end_date")
    private String endDate;
    @JsonProperty("promotion")
    private String promotion;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPromotion() {
        return promotion;
    }
}
