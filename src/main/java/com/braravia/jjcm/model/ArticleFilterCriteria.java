/*
 * Holds the options of one article listing query: page number, state and cuisine text, language id
 * and a coordinate pair. Each has a plain getter and setter, with no JSON annotations and no
 * checking of values.
 */
package com.braravia.jjcm.model;

public class ArticleFilterCriteria {
    /**
     * Primitive fields start at 0 until set, so an unset latitude and longitude read as 0.0, 0.0
     * and look like a real point rather than a missing one. The state and cuisine fields start as
     * null.
     */
    private int page;
    private String state;
    private String cuisine;
    private int languageId;
    private double latitude;
    private double longitude;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCuisine() {
        return cuisine;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
