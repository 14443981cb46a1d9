/*
 * Jackson mapping of a curated list: its title, its image link from image_url_link and its
 * featured entries, all read-only.
 */
package com.braravia.jjcm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CuratedListItem {
    @JsonProperty("title")
    private String title;
    @JsonProperty("image_url_link")
    private String imageUrl;
    /**
     * The array from curated_featured is null, not empty, when the key is missing.
     */
    @JsonProperty("curated_featured")
    private CuratedFeaturedItem[] curatedFeaturedItem;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public CuratedFeaturedItem[] getCuratedFeaturedItem() {
        return curatedFeaturedItem;
    }
}
