package com.braravia.jjcm.model;

import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * keyword is the nested keyword object, whose own keyword is the text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestaurantKeywords {
    @SerializedName("keyword")
    @JsonProperty("keyword")
    private SearchTop keyword;

    public SearchTop getKeyword() {
        return keyword;
    }
}
