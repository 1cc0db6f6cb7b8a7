/*
 * Immutable pair of a city's display name and location id, both set in the constructor with no
 * setters, plus a toString for logs.
 */
package com.miui.personalassistant.model;

public class City{
    private String mName;
    private String mLocId;

    public City(String name, String locId) {
        this.mName = name;
        this.mLocId = locId;
    }

    public String getName(){
        return this.mName;
    }
    public String getLocId(){
        return this.mLocId;
    }

    public String toString(){
        return "City {name = " + this.mName + ", locId = " + this.mLocId + "}";
    }
}
