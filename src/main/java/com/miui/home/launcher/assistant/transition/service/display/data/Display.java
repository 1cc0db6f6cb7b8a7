/*
 * Data model for display content, filled from JSON by fastjson through public fields, with helpers
 * for item validity and show counts. A Display holds Content items plus default texts and weather
 * settings. Each Content has a ShowTime window that isValid checks and a ShowStrategy naming a
 * limit and a period. Show counts sit in ShowStatus records keyed by getPeriodKey. Each item
 * stores its list in remote preferences under srvKey + "_" + evtName: saveShowStatus writes it on
 * a background thread and obtainShowStatus reads it back.
 */
package com.miui.home.launcher.assistant.transition.service.display.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.RemotePrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class Display {
    private static final String TAG = "Display";
    public boolean isFromSetting;

    public String subContent;
    public List<Content> contents;
    public DefaultContent defContent;
    public WeatherInfo weatherInfo;
    public int interval;
    public int limit;

    public static class ShowStrategy {
        public static final String TYPE_VIEW = "view";
        public static final String TYPE_CLICK = "click";
        public static final String PERIOD_DAY = "day";
        public static final String PERIOD_WEEK = "week";

        public String type;
        public int limit;
        public String period;
        public boolean disappear;
    }

    public static class ShowStatus {
        public Status status;
        public String type;

        /**
         * Builds the bucket name: "day_" plus today's string, "week_" plus the week's first day,
         * and "always" for any other value, null included. A count stored under one key starts a
         * new bucket once the day or week changes.
         */
        public static String getPeriodKey(String periodType) {
            if (ShowStrategy.PERIOD_DAY.equals(periodType)) {
                return "day" + "_" + TimeUtils.getTodayString();
            } else if (ShowStrategy.PERIOD_WEEK.equals(periodType)) {
                return "week" + "_" + TimeUtils.getBeginDdayOfWeek();
            } else {
                return "always";
            }
        }

        public static class Status {
            public String periodKey;
            public int count;
        }
    }

    public static class Content {
        public static final String SERVICE_KEY_CUSTOM = "custom";
        public static final String SERVICE_KEY_EMPTY_DEFAULT = "empty_default";
        public static final String SERVICE_KEY_EMPTY_WEATHER = "empty_weather";

        /**
         * srvPriority gives the weather default its own value (1), apart from the custom and plain
         * defaults (0).
         */
        public static final int PRIORITY_CUSTOM = -1;
        public static final int PRIORITY_DEFAULT = 100;

        public static final int SRV_PRIORITY_CUSTOM = 0;
        public static final int SRV_PRIORITY_DEFAULT = 0;
        public static final int SRV_PRIORITY_DEFAULT_WEATHER = 1;

        /**
         * Shared empty item; its showTime is null, so isValid on it returns false.
         */
        public static final Content NONE = new Content();

        public String srvKey;
        public String content;
        public Action act;
        public int priority;
        public int srvPriority;
        public ShowTime showTime;
        public int type;
        public int src;

        public String evtName; // 事件名称
        public ShowStrategy showStrategy; // 展示策略

        public long creTime;

        /**
         * These runtime-only members are left out of JSON both ways, so toString and parsing skip
         * them.
         */
        @JSONField(deserialize = false, serialize = false)
        public List<ShowStatus> showStatusList;
        @JSONField(deserialize = false, serialize = false)
        public boolean isShown; // 是否已经展现过
        @JSONField(deserialize = false, serialize = false)
        public int totalSrvCount; // 服务内容数量

        /**
         * A missing showTime or SHOW_INVALID fails. SHOW_RANGE passes when start <= now <= end,
         * both ends inclusive. SHOW_DURATION counts duration in seconds from start, end exclusive,
         * and a negative duration puts the window before start: start 10000 ms with duration 5
         * gives [10000, 15000), with duration -5 gives [5000, 10000). SHOW_ALLDAY and any other
         * type pass.
         */
        @JSONField(deserialize = false, serialize = false)
        public boolean isValid() {

            if (showTime == null || showTime.type == ShowTime.SHOW_INVALID) {
                return false;
            }

            long now = System.currentTimeMillis();
            if (showTime.type == ShowTime.SHOW_RANGE) {
                if (now < showTime.start || now > showTime.end) {
                    return false;
                }
            } else if (showTime.type == ShowTime.SHOW_DURATION) {
                long start = showTime.duration >= 0 ? showTime.start : showTime.start + showTime.duration * 1000;
                long end = showTime.duration >= 0 ? showTime.start + showTime.duration * 1000 : showTime.start;
                return now >= start && now < end;
            }
            return true;
        }

        /**
         * True for the empty-weather service key, or for a detail action whose param is the
         * weather value.
         */
        @JSONField(deserialize = false, serialize = false)
        public boolean isJumpWeather() {
            return "empty_weather".equals(srvKey)
                    || (act != null && act.type == Action.TYPE_DETAIL && Action.PARAM_WEATHER.equals(act.param));
        }

        /**
         * The background task reads showStatusList only when it runs, so it saves the list as it
         * is then, not as it was at call time.
         */
        public void saveShowStatus(final Context context) {
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    PALog.d(TAG, "saveShowStatus " + JSON.toJSONString(showStatusList));
                    RemotePrefUtil.setString(context, srvKey + "_" + evtName, JSON.toJSONString(showStatusList));
                }
            });
        }

        /**
         * Reads synchronously from the same key that saveShowStatus writes and returns a new list
         * without assigning showStatusList, so a save still queued may not show up yet.
         */
        @JSONField(deserialize = false, serialize = false)
        public List<ShowStatus> obtainShowStatus(Context context) {
            return JSON.parseArray(RemotePrefUtil.getString(context, srvKey + "_" + evtName, ""), ShowStatus.class);
        }

        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }

        /**
         * start and end are epoch milliseconds compared with System.currentTimeMillis, while
         * duration is in seconds.
         */
        public static class ShowTime {
            public static final int SHOW_INVALID = -1;
            public static final int SHOW_ALLDAY = 1;
            public static final int SHOW_RANGE = 2;
            public static final int SHOW_DURATION = 3;

            public int type;
            public long duration;
            public long start;
            public long end;
        }

        public static class Action {
            public static final int TYPE_NONE = 0;
            public static final int TYPE_DETAIL = 1;
            public static final int TYPE_CUSTOM = 2;

            public static final String PARAM_DEFAULT = "default";
            public static final String PARAM_WEATHER = "weather";

            public int type;
            public String param;
            public CustomParam customParam;
        }

        public static class CustomParam {
            public String actionType;
            public String actionUrl;
            public String packageName;
        }
    }

    public static class DefaultContent {
        public ArrayList<String> contents;
        public int ver;
    }

    public static class WeatherInfo {
        public String weather;
        public boolean weatherDySwitch;
        public int duration;
        public int frequency;
    }
}
