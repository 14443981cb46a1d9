/*
 * Holds one long dateTime value; this class fixes neither its unit nor its epoch.
 */
package com.braravia.jjcm.model;

public class LoginDate {
    private long dateTime;

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }
}
