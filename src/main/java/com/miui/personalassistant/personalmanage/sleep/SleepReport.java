/*
 * Holds one night's summary built by querySleepReport. Times and durations are copied from the
 * report row, deep and light totals are summed from stage records, and the evaluation is a code.
 */
package com.miui.personalassistant.personalmanage.sleep;

import java.util.List;

public class SleepReport {
    public long sleepTime;
    public long wakeTime;
    public long duration;
    public static final int SLEEP_UNSET = -1;
    public static final int SLEEP_ENOUGH = 0;
    public static final int SLEEP_TOO_MUCH = 1;
    public static final int SLEEP_NOT_ENOUGH = 2;
    /**
     * Stays SLEEP_UNSET unless computeEvaluation can place resultId against the sorted normal ids.
     */
    public int evaluation = SLEEP_UNSET;
    public long deepSleepDuration;
    public long lightSleepDuration;
    // awake duration
    public long awakeDuration;

    @Override
    public String toString() {
        return "SleepReport{" +
                "sleepTime=" + sleepTime +
                ", wakeTime=" + wakeTime +
                ", duration=" + duration +
                ", evaluation='" + evaluation + '\'' +
                ", deepSleepDuration=" + deepSleepDuration +
                ", lightSleepDuration=" + lightSleepDuration +
                ", awakeDuration=" + awakeDuration +
                '}';
    }

    /**
     * Parsed by fastjson from the row's evaluation string; both lists must be non-empty for any
     * result other than SLEEP_UNSET.
     */
    public static final class Evaluation {
        public int resultId;
        public List<EvaluationValue> normalValues;
        public List<EvaluationValue> indicatorList;
    }

    public static final class EvaluationValue {
        public int id;
        public String name;
    }
}
