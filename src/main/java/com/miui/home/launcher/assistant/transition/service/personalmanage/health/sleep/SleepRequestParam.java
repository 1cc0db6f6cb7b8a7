/*
 * Request body that SleepRequest serialises to JSON: a service key, an event type, an operation
 * type, and an Info holding the card flag and optional sleep figures. Info and SleepParamInfo
 * compare by value, so a freshly built Info can be matched against one parsed back from
 * preferences; each hashCode uses the same fields as its equals to stay consistent with it.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health.sleep;

import java.util.Objects;

class SleepRequestParam {
    public String serviceKey;
    public String eventType;
    public String crudType;
    public Info info;

    public static final class Info {
        public boolean showSleepCard;
        public SleepParamInfo sleepInfo;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Info info = (Info) o;
            // Objects.equals treats two null sleep blocks as equal, so two report-less snapshots
            // with the same flag match and cause no upload.
            return showSleepCard == info.showSleepCard && Objects.equals(sleepInfo, info.sleepInfo);
        }

        @Override
        public int hashCode() {
            return Objects.hash(showSleepCard, sleepInfo);
        }
    }

    public static final class SleepParamInfo {
        public long goSleepTime;
        public long wakeUpTime;
        public long deepSleepDuration;
        public long lightSleepDuration;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            SleepParamInfo that = (SleepParamInfo) o;
            // Exact match on all four values; a difference in any one of them makes the snapshot
            // count as new.
            return goSleepTime == that.goSleepTime && wakeUpTime == that.wakeUpTime && deepSleepDuration == that.deepSleepDuration && lightSleepDuration == that.lightSleepDuration;
        }

        @Override
        public int hashCode() {
            return Objects.hash(goSleepTime, wakeUpTime, deepSleepDuration, lightSleepDuration);
        }
    }
}
