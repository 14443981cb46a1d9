/*
 * Jackson-bound holder of three ArticleListItem arrays. With no @JsonProperty, the keys come from
 * the accessors: nearbyArticleItems, featuredArticleItems and ourPicksArticleItems. The accessors
 * return the arrays as held, without copying, and unknown keys are skipped.
 */
package com.braravia.jjcm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Article {
    /**
     * Null, not empty, until Jackson or a setter assigns it, so a missing key leaves this null.
     */
    private ArticleListItem[] nearbyArticleItems;
    private ArticleListItem[] featuredArticleItems;
    private ArticleListItem[] ourPicksArticleItems;

    public ArticleListItem[] getNearbyArticleItems() {
        return nearbyArticleItems;
    }

    public void setNearbyArticleItems(ArticleListItem[] nearbyArticleItems) {
        this.nearbyArticleItems = nearbyArticleItems;
    }

    public ArticleListItem[] getFeaturedArticleItems() {
        return featuredArticleItems;
    }

    public void setFeaturedArticleItems(ArticleListItem[] featuredArticleItems) {
        this.featuredArticleItems = featuredArticleItems;
    }

    public ArticleListItem[] getOurPicksArticleItems() {
        return ourPicksArticleItems;
    }

    public void setOurPicksArticleItems(ArticleListItem[] ourPicksArticleItems) {
        this.ourPicksArticleItems = ourPicksArticleItems;
    }
}
