/*
 * Jackson-bound record of one user comment: date, user name, comment text and image URL, all kept
 * as strings with no parsing. Unknown JSON keys are skipped.
 */
package com.braravia.jjcm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Comments {
    private String DateOfComment;
    private String UserName;
    private String Comments;
    /**
     * Public as well as exposed through accessors, so code can write it directly without
     * setImageUrl.
     */
    public String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDateOfComment() {
        return DateOfComment;
    }

    public void setDateOfComment(String dateOfComment) {
        DateOfComment = dateOfComment;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }
}
