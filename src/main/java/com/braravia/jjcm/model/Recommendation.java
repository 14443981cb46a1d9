/*
 * Jackson binding for one recommendation: an id, the poster's name, a creation timestamp string,
 * and a description key bound to a list of RecommendationDesc objects rather than a single text.
 * Unknown keys are skipped.
 */
package com.braravia.jjcm.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Recommendation {
    @JsonProperty("id")
    private int id;
    @JsonProperty("poster_name")
    private String posterName;
    /**
     * The description key becomes recommendationDesc. The list is returned as held, not copied,
     * and a missing key leaves it null.
     */
    @JsonProperty("description")
    private List<RecommendationDesc> recommendationDesc;
    @JsonProperty("created_at")
    private String createdAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPosterName() {
        return posterName;
    }

    public void setPosterName(String posterName) {
        this.posterName = posterName;
    }

    public List<RecommendationDesc> getRecommendationDesc() {
        return recommendationDesc;
    }

    public void setRecommendationDesc(List<RecommendationDesc> recommendationDesc) {
        this.recommendationDesc = recommendationDesc;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
