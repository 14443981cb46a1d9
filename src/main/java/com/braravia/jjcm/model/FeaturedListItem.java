/*
 * Maps a featured section for Gson or Jackson: its id, title and image link, an array of featured
 * entries and an array of comments, plus a selected flag. Setters cover id, title, comments and
 * selected, so these can change after parsing.
 */
package com.braravia.jjcm.model;

import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * selected is screen state only (the highlighted sub-section chip); it has no server key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeaturedListItem {
    @SerializedName("id")
    @JsonProperty("id")
    private int id;
    @SerializedName("title")
    @JsonProperty("title")
    private String title;
    @SerializedName("image_url_link")
    @JsonProperty("image_url_link")
    private String imageUrl;
    /**
     * The JSON key feature_featured fills the field named featured. Both this array and comments
     * are null, not empty, when their keys are missing.
     */
    @SerializedName("feature_featured")
    @JsonProperty("feature_featured")
    private FeaturedFeaturedItem[] featured;
    @SerializedName("comments")
    @JsonProperty("comments")
    private Comment[] comments;
    /**
     * With no key annotation, a JSON key literally named selected would still be read. Gson
     * matches on the field name, and Jackson finds it through isSelected and setSelected.
     * Otherwise the flag starts false after parsing.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public FeaturedFeaturedItem[] getFeatured() {
        return featured;
    }

    public Comment[] getComments() {
        return comments;
    }

    /**
     * setComments replaces the whole array; nothing here appends to it.
     */
    public void setComments(Comment[] comments) {
        this.comments = comments;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
