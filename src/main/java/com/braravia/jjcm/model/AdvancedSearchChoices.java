/*
 * Holds one advanced-search choice's name, read from the JSON key "name" by both Gson and Jackson;
 * Jackson skips unknown keys.
 */
package com.braravia.jjcm.model;

import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvancedSearchChoices {
    @SerializedName("name")
    @JsonProperty("name")
    private String name;

    public String getName() {
        return name;
    }
}
