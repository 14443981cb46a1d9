/*
 * Maps one comment record for Gson or Jackson: the text, the creation time and the author's
 * profile. None of them can be changed after parsing.
 */
package com.braravia.jjcm.model;

import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * created_at is "yyyy-MM-dd HH:mm:ss" (UTC); user is the author, null when absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment {
    @SerializedName("comment")
    @JsonProperty("comment")
    private String comment;
    /**
     * The creation time stays as text, so any date arithmetic or sorting by time needs it parsed
     * first.
     */
    @SerializedName("created_at")
    @JsonProperty("created_at")
    private String createdAt;
    @SerializedName("user")
    @JsonProperty("user")
    private UsersProfile user;

    public String getComment() {
        return comment;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public UsersProfile getUser() {
        return user;
    }
}
