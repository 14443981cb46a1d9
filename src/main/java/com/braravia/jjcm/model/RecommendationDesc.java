package com.braravia.jjcm.model;

import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One language version of a text: language_id 1 is English, 2 is Malay; description is HTML.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendationDesc {
    @SerializedName("language_id")
    @JsonProperty("language_id")
    private int languageId;
    @SerializedName("description")
    @JsonProperty("description")
    private String description;

    public int getLanguageId() {
        return languageId;
    }

    public String getDescription() {
        return description;
    }
}
