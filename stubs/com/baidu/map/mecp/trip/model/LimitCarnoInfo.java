// Stand-in for the Baidu map SDK's com.baidu.map.mecp.trip.model.LimitCarnoInfo: a city's plate restriction, the barred last digits.
package com.baidu.map.mecp.trip.model;

public class LimitCarnoInfo {
    private String mTailNum;

    public String getTailNum() {
        return mTailNum;
    }
}
