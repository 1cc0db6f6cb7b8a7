// Stand-in for the Baidu map SDK's com.baidu.mapcom.search.route.driveinfo.TrafficInfo: one section of a driving route: its traffic
// state and length (metres).
package com.baidu.mapcom.search.route.driveinfo;

public class TrafficInfo {
    private int mStatus;
    private double mLength;

    public int getStatus() {
        return mStatus;
    }

    public double getLength() {
        return mLength;
    }
}
