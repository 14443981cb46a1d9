package com.braravia.jjcm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Jackson mapping of a food's image link and title. Both fields have setters and no getters in
 * this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Food {
    @JsonProperty("image_url_link")
    private String imageUrlLink;
    @JsonProperty("title")
    private String title;

    public void setImageUrlLink(String imageUrlLink) {
        this.imageUrlLink = imageUrlLink;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
