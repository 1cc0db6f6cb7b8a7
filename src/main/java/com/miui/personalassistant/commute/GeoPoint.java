package com.miui.personalassistant.commute;

/**
 * A place of the commute card: its coordinates with the address and city they stand for. Home,
 * office and the cached route ends are stored as these (CommutePrefs2 writes the fields one by one
 * or the whole point as JSON, hence the empty constructor and setters).
 */
public class GeoPoint {
    private double latitude;
    private double longitude;
    private String address;
    private String city;

    public GeoPoint() {
    }

    public GeoPoint(double latitude, double longitude, String address, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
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

    @Override
    public String toString() {
        return "GeoPoint{" + latitude + "," + longitude + ", address='" + address + "', city='" + city + "'}";
    }
}
