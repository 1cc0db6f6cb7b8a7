/*
 * Holds the first schedule row; querySleepSchedule serializes it to JSON.
 */
package com.miui.personalassistant.personalmanage.sleep;

public class SleepSchedule {
    public int sleepHour;
    public int sleepMin;
    public int wakeHour;
    public int wakeMin;
    public int repeat;
}
