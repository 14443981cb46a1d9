/*
 * Jackson binding for a video detail: preview_image_url lands in imageUrl, alongside name and
 * embed_code. Any other key is skipped.
 */
package com.braravia.jjcm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OoyalaDetail {
    @JsonProperty("preview_image_url")
    private String imageUrl;
    @JsonProperty("name")
    private String name;
    /**
     * embed_code is exposed as embedCode through its accessors and kept as an unparsed string.
     */
    @JsonProperty("embed_code")
    private String embedCode;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getEmbedCode() {
        return embedCode;
    }

    public void setEmbedCode(String embedCode) {
        this.embedCode = embedCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
