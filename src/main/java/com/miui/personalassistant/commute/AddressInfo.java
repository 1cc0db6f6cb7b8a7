package com.miui.personalassistant.commute;

import java.io.Serializable;

/**
 * A place the commute address search found: its name, street address, city and GCJ-02 point. It
 * travels in the picked result's intent ("data"), so it is serializable.
 */
public class AddressInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String address;
    private String city;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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
