/*
 * Maps a user's profile for Gson or Jackson: id, name, email, description, location, image link
 * and two external account ids, all read-only after parsing. Comment uses it for its author.
 */
package com.braravia.jjcm.model;

import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UsersProfile {
    /**
     * id reads 0 when the key is missing.
     */
    @SerializedName("id")
    @JsonProperty("id")
    private int id;
    @SerializedName("name")
    @JsonProperty("name")
    private String name;
    @SerializedName("email")
    @JsonProperty("email")
    private String email;
    @SerializedName("description")
    @JsonProperty("description")
    private String description;
    @SerializedName("location")
    @JsonProperty("location")
    private String location;
    /**
     * The key here is image_url, not the image_url_link used by the article records, so the two
     * types cannot share one image mapping.
     */
    @SerializedName("image_url")
    @JsonProperty("image_url")
    private String imageUrl;
    /**
     * Both account ids are strings and stay null when their keys are absent, so a null value looks
     * the same as no key at all.
     */
    @SerializedName("facebook_uid")
    @JsonProperty("facebook_uid")
    private String facebookUID;
    @SerializedName("google_uid")
    @JsonProperty("google_uid")
    private String googleUID;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFacebookUID() {
        return facebookUID;
    }

    public String getGoogleUID() {
        return googleUID;
    }
}
