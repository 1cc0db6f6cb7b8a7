package com.miui.personalassistant.commute.sdk;

import java.util.List;

/**
 * One bus line of the commute server's real-time reply ("buses"): the line and its coming trips,
 * each with the stations and seconds left until it reaches the station.
 */
public class Bus {
    private String line;
    private List<TripBean> trip;

    public String getLine() { return line; }
    public void setLine(String line) { this.line = line; }
    public List<TripBean> getTrip() { return trip; }
    public void setTrip(List<TripBean> trip) { this.trip = trip; }

    public static class TripBean {
        private int stationLeft;
        private int timeLeft;

        public int getStationLeft() { return stationLeft; }
        public void setStationLeft(int stationLeft) { this.stationLeft = stationLeft; }
        public int getTimeLeft() { return timeLeft; }
        public void setTimeLeft(int timeLeft) { this.timeLeft = timeLeft; }
    }
}
