/*
 * Maps a curated pick for Gson or Jackson: id, title, description, a translations list, a list of
 * featured items, an image link, a like count, a liked marker and a comments array. Only id,
 * title, like, userLiked and comments have setters, so only these can change after parsing.
 */
package com.braravia.jjcm.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OurPickListItem {
    @SerializedName("id")
    @JsonProperty("id")
    private int id;
    @SerializedName("title")
    @JsonProperty("title")
    private String title;
    /**
     * description is a single text, separate from the translations list whose entries each carry a
     * language id. Nothing in this class chooses between them.
     */
    @SerializedName("description")
    @JsonProperty("description")
    private String description;
    @SerializedName("translations")
    @JsonProperty("translations")
    private List<RecommendationDesc> transDescriptions;
    /**
     * featuredItems is a List while comments is an array, and both stay null rather than empty
     * when their keys are missing.
     */
    @SerializedName("our_pick_featured")
    @JsonProperty("our_pick_featured")
    private List<OurPickFeaturedItem> featuredItems;
    @SerializedName("image_url_link")
    @JsonProperty("image_url_link")
    private String imageUrl;
    /**
     * The like count and the userLiked marker are independent fields. setLike changes only the
     * count, so a caller toggling a like must set both to keep them consistent.
     */
    @SerializedName("like")
    @JsonProperty("like")
    private int like;
    @SerializedName("user_liked")
    @JsonProperty("user_liked")
    private UserLiked userLiked;
    /**
     * setComments swaps the whole array at once; the class offers no way to add a single comment.
     */
    @SerializedName("comments")
    @JsonProperty("comments")
    private Comment[] comments;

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

    public String getDescription() {
        return description;
    }

    public List<RecommendationDesc> getTransDescriptions() {
        return transDescriptions;
    }

    public List<OurPickFeaturedItem> getFeaturedItems() {
        return featuredItems;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public UserLiked getUserLiked() {
        return userLiked;
    }

    public void setUserLiked(UserLiked userLiked) {
        this.userLiked = userLiked;
    }

    public Comment[] getComments() {
        return comments;
    }

    public void setComments(Comment[] comments) {
        this.comments = comments;
    }
}
