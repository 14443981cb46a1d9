/*
 * Holds a user summary as read by Jackson 1: like and comment totals, plus lists of profile
 * entries and recent-activity entries, all under snake_case keys. Unknown keys are skipped, and
 * the list getters return the stored lists themselves.
 */
package com.braravia.jjcm.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Users {

    @JsonProperty("like_count")
    private int likeCount;

    @JsonProperty("comment_count")
    private int commentCount;

    /**
     * The key profile is singular, but its value is read as an array into a list of UsersProfile.
     */
    @JsonProperty("profile")
    private List<UsersProfile> profiles;

    @JsonProperty("recent_activity")
    private List<UsersRecent> recentActivity;

    public List<UsersProfile> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<UsersProfile> profiles) {
        this.profiles = profiles;
    }

    public List<UsersRecent> getRecentActivity() {
        return recentActivity;
    }

    public void setRecentActivity(List<UsersRecent> recentActivity) {
        this.recentActivity = recentActivity;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
