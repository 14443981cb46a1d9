/*
 * Maps a keyword object with a single keyword string for Gson or Jackson. RestaurantKeywords also
 * uses it as its nested keyword value.
 */
package com.braravia.jjcm.model;

import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchTop {
    @SerializedName("keyword")
    @JsonProperty("keyword")
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
