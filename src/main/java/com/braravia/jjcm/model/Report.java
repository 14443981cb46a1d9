/*
 * Gathers the fields of one restaurant report through setters: id, name, contact, facebook, inst,
 * coordinates, address and two int flags. It has no JSON annotations and checks no values.
 */
package com.braravia.jjcm.model;

/**
 * Fields of a restaurant report, sent as URL parameters; isWrong and isTBA are 0/1 flags.
 */
public class Report {
    /**
     * id defaults to 0 until set, so a report built without setId carries 0.
     */
    private int id;
    private String name;
    private String contact;
    private String facebook;
    private String inst;
    /**
     * lat and lng are primitive doubles, so an unset location reads 0.0, 0.0, which is a real
     * coordinate rather than a missing one.
     */
    private double lat;
    private double lng;
    private String address;
    /**
     * The flags are ints, not booleans, and nothing here keeps them to 0 or 1.
     */
    private int isWrong;
    private int isTBA;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getInst() {
        return inst;
    }

    public void setInst(String inst) {
        this.inst = inst;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsWrong() {
        return isWrong;
    }

    public void setIsWrong(int isWrong) {
        this.isWrong = isWrong;
    }

    public int getIsTBA() {
        return isTBA;
    }

    public void setIsTBA(int isTBA) {
        this.isTBA = isTBA;
    }
}
