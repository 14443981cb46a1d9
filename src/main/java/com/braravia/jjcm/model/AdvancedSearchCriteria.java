/*
 * Plain mutable holder for the settings of one advanced search, with a getter and setter per field
 * and no checks on any value. Fields left unset keep Java's defaults: null for the strings, 0 for
 * type and the coordinates, the zero char for halal and false for toSearch.
 */
package com.braravia.jjcm.model;

public class AdvancedSearchCriteria {
    private String searchKeyword;
    /**
     * An int with no range check here; any value set is returned as is.
     */
    private int type;
    private String time;
    private String cuisine;
    private String occasion;
    private String location;
    private String priceRange;
    /**
     * 0.0 is also the default, so an unset position cannot be told apart from a latitude and
     * longitude of 0 from these fields alone.
     */
    private double lat;
    private double lon;
    private char halal;
    private boolean toSearch;

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCuisine() {
        return cuisine;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public String getOccasion() {
        return occasion;
    }

    public void setOccasion(String occasion) {
        this.occasion = occasion;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public char getHalal() {
        return halal;
    }

    public void setHalal(char halal) {
        this.halal = halal;
    }

    public boolean isToSearch() {
        return toSearch;
    }

    public void setToSearch(boolean toSearch) {
        this.toSearch = toSearch;
    }
}
