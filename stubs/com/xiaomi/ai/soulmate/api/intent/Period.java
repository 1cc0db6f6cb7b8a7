/*
 * Stand-in for com.xiaomi.ai.soulmate.api.intent.Period of the suggestion engine's API library
 * (not served by any registry): one validity period of an intent, in milliseconds.
 */
package com.xiaomi.ai.soulmate.api.intent;

public class Period {
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
