package com.braravia.jjcm.model;

/**
 * Holds a suggestion's name, description and address, each settable. It has no JSON annotations or
 * checks, so null or empty values pass through unchanged.
 */
public class Suggest {
    private String name;
    private String description;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
