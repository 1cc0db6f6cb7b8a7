/*
 * Holds a recommendation response: a list of configs, two expiry values and an exposure count. It
 * is built either with all four values or empty. The list and the uninterested expiry have
 * setters. The recommend expiry and the exposure count are set only through the four-argument
 * constructor, so on an empty instance they stay 0 and null.
 */
package com.miui.personalassistant.homepage.rtk.pojo;

import com.miui.personalassistant.utils.AppLogger;

import java.util.List;

public class RTKResponse {

    public RTKResponse(List<SingleRTKConfig> recommendList, long unInterestedExpireTime, long recommendExpireTime,
                       Integer recommendExposureTimes) {
        this.recommendList = recommendList;
        this.unInterestedExpireTime = unInterestedExpireTime;
        this.recommendExpireTime = recommendExpireTime;
        this.recommendExposureTimes = recommendExposureTimes;
    }

    public RTKResponse() {
    }

    private List<SingleRTKConfig> recommendList;

    private long unInterestedExpireTime;

    private long recommendExpireTime;

    /**
     * This count is boxed, so getRecommendExposureTimes may return null, and unboxing that into an
     * int throws NullPointerException.
     */
    private Integer recommendExposureTimes;

    private static final String TAG = "RTKResponse";


    public long getRecommendExpireTime() {
        return recommendExpireTime;
    }

    public Integer getRecommendExposureTimes() {
        return recommendExposureTimes;
    }

    public List<SingleRTKConfig> getRecommendList() {
        return recommendList;
    }

    public long getUnInterestedExpireTime() {
        // Every call writes a debug log line with the value.
        AppLogger.d(TAG, "getUnInterestedExpireTime=" + unInterestedExpireTime);
        return unInterestedExpireTime;
    }

    public void setRecommendList(List<SingleRTKConfig> recommendList) {
        this.recommendList = recommendList;
    }

    public void setUnInterestedExpireTime(long unInterestedExpireTime) {
        this.unInterestedExpireTime = unInterestedExpireTime;
    }
}
