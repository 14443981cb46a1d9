/*
 * Holds one page of search results: the page number, hits per page, the total hit count from
 * nbHits and the hits list of SearchHits. Jackson skips unknown keys.
 */
package com.braravia.jjcm.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Search{
    @JsonProperty("page")
    private int page;
    @JsonProperty("hitsPerPage")
    private int hitsPerPage;
    /**
     * nbHits becomes numberHits for both Gson and Jackson.
     */
    @SerializedName("nbHits")
    @JsonProperty("nbHits")
    private int numberHits;
    /**
     * hits becomes searchHits; the list is handed out as held, not copied.
     */
    @SerializedName("hits")
    @JsonProperty("hits")
    private List<SearchHits> searchHits;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getHitsPerPage() {
        return hitsPerPage;
    }

    public void setHitsPerPage(int hitsPerPage) {
        this.hitsPerPage = hitsPerPage;
    }

    public List<SearchHits> getSearchHits() {
        return searchHits;
    }

    public void setSearchHits(List<SearchHits> searchHits) {
        this.searchHits = searchHits;
    }
}
