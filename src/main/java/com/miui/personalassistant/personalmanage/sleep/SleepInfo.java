package com.miui.personalassistant.personalmanage.sleep;

/**
 * Serialized to JSON by getSleepInfo, which fills status and report; homePageUri stays null.
 */
public class SleepInfo {
    public static final int STATUS_WAKE = 0;
    public static final int STATUS_SLEEPING = 1;

    public int status = STATUS_WAKE;
    public SleepReport report;
    public String homePageUri;

    @Override
    public String toString() {
        return "SleepInfo{" +
                "status=" + status +
                ", report=" + report +
                ", homePageUri='" + homePageUri + '\'' +
                '}';
    }
}
