/*
 * One position record: user name, latitude, longitude, address and time. Chained setters let the
 * tests build a position in one expression before handing it to uploadLocation or saveLocation.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import java.util.Date;

/**
 * A reported position of a user; the server sets the time.
 */
public class LocationHistory {
    private String userName;
    private double latituide;
    private double logituide;
    private String address;
    /**
     * No method of this class sets it, so a position built only with the setters carries a null
     * time.
     */
    private Date locationTime;

    public double getLatituide() {
        return latituide;
    }

    public LocationHistory setLatituide(double latituide) {
        this.latituide = latituide;
        return this;
    }

    public double getLogituide() {
        return logituide;
    }

    public LocationHistory setLogituide(double logituide) {
        this.logituide = logituide;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public LocationHistory setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public LocationHistory setAddress(String address) {
        this.address = address;
        return this;
    }

    public Date getLocationTime() {
        return locationTime;
    }
}
