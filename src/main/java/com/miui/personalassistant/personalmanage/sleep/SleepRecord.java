/*
 * Holds one sleep-stage interval taken from the record table or from a report's stage_list;
 * mergeSleepRecord sums endTime minus beginTime into light or deep totals by stage.
 */
package com.miui.personalassistant.personalmanage.sleep;

public class SleepRecord {
    public long beginTime;
    public long endTime;
    public int stage;

    @Override
    public String toString() {
        return "SleepRecord{" +
                "beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", stage=" + stage +
                '}';
    }

    /**
     * Codes compared against stage: only 1 to 5, 9 and 10 add to durations, and the rest are
     * ignored.
     */
    public static class Stage {
        public static final int STAGE_UNKNOWN = 0;
        public static final int STAGE_STAGE_1ST = 1;
        public static final int STAGE_STAGE_2ND = 2;
        public static final int STAGE_STAGE_3RD = 3;
        public static final int STAGE_STAGE_4TH = 4;

        public static final int STAGE_REM = 5;
        public static final int STAGE_AWAKE = 6;
        public static final int STAGE_ON_BED = 7;
        public static final int STAGE_SLEEPING = 8;
        public static final int STAGE_SLEEP_LIGHT = 9;
        public static final int STAGE_SLEEP_DEEP = 10;
    }
}
