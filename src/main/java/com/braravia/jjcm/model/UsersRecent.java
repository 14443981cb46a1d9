/*
 * Jackson mapping of one recent-activity entry: a numeric activity type, a free-text detail, a
 * creation time and an image link, all read-only.
 */
package com.braravia.jjcm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UsersRecent {
    /**
     * The activity type's values are not defined in this class, and a missing key gives 0.
     */
    @JsonProperty("activity_type")
    private int activityType;
    @JsonProperty("additional_detail")
    private String additionalDetail;
    /**
     * The creation time is kept as text and must be parsed before any date comparison.
     */
    @JsonProperty("created_at")
    private String createdAt;
    @JsonProperty("image_url")
    private String imageURL;

    public int getActivityType() {
        return activityType;
    }

    public String getAdditionalDetail() {
        return additionalDetail;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getImageURL() {
        return imageURL;
    }
}
