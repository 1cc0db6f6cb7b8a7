package com.miui.personalassistant.commute.sdk;

/**
 * The real-time bus query sent to the commute server: the bus lines and stations asked about.
 */
public class RealTimeBusInfo {
    private String lineIds;
    private String stationIds;

    public RealTimeBusInfo(String lineIds, String stationIds) {
        this.lineIds = lineIds;
        this.stationIds = stationIds;
    }

    public String getLineIds() { return lineIds; }
    public void setLineIds(String lineIds) { this.lineIds = lineIds; }
    public String getStationIds() { return stationIds; }
    public void setStationIds(String stationIds) { this.stationIds = stationIds; }
}
