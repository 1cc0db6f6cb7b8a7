/*
 * Plain holder for one traffic segment: its length as a double and its congestion status as a raw
 * int, set and read through accessors.
 */
package com.baidu.mapapi.search.ext.model;

/**
 * 路况信息
 *
 */
public class TrafficInfo {
    /**
     * 路况信息长度
     */
    private double length;

    /**
     * 拥堵状态
     */
    private int status;

    public double getLength() {
        return length;
    }

    public int getStatus() {
        return status;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
