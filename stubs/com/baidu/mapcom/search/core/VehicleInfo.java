// Stand-in for the Baidu map SDK's com.baidu.mapcom.search.core.VehicleInfo: the vehicle of a transit step: line title, boarding stop,
// stops passed.
package com.baidu.mapcom.search.core;

public class VehicleInfo {
    private String mTitle;
    private String mStartName;
    private int mPassStationNum;

    public String getTitle() {
        return mTitle;
    }

    public String getStartName() {
        return mStartName;
    }

    public int getPassStationNum() {
        return mPassStationNum;
    }
}
