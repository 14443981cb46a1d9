/*
 * One page of gallery results, mapped for both Gson and Jackson. The data array becomes a list of
 * MediaManagement, and next_page_url holds the link to the following page.
 */
package com.braravia.jjcm.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GalleryData {
    @SerializedName("data")
    @JsonProperty("data")
    private List<MediaManagement> galleryList;
    /**
     * Stays null when the key is missing or null in the JSON.
     */
    @SerializedName("next_page_url")
    @JsonProperty("next_page_url")
    private String nextPageUrl;

    public List<MediaManagement> getGalleryList() {
        return galleryList;
    }

    public void setGalleryList(List<MediaManagement> galleryList) {
        this.galleryList = galleryList;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }
}
