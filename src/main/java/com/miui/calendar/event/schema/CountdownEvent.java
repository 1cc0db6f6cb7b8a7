/*
 * Builds a countdown event from a calendar event row plus a JSON extra-info object. The private
 * parse fills the type, base fields, title and all-day flag. The public parse then reads content,
 * target time, reminder flag and repeat type from the extra info.
 */
package com.miui.calendar.event.schema;

import com.miui.calendar.util.Logger;

import org.json.JSONObject;

public class CountdownEvent extends BaseEvent {
    private static final String TAG = "CalThd:D:CountdownEvent";

    private static final String JSON_KEY_CONTENT = "content";
    private static final String JSON_KEY_TIME_MILLIS = "timeMillis";
    private static final String JSON_KEY_REMINDER_BEFORE_3_DAY = "reminderBefore3Day";
    private static final String JSON_KEY_REPEAT_TYPE = "repeatType";


    private boolean isAllDay;

    private String title;

    private String content;

    private long timeMillis;

    private boolean reminderBefore3Day;

    private int repeatType;

    private static CountdownEvent parseCountdownEvent(Event event) {
        try {
            CountdownEvent countdownEvent = new CountdownEvent();
            countdownEvent.eventType = EventType.TYPE_COUNTDOWN;
            // With null extra info the creation time is not looked up and stays 0.
            fillBaseEvent(countdownEvent, event, null);
            countdownEvent.isAllDay = event.mAllDay;
            countdownEvent.title = event.mTitle;
            return countdownEvent;
        } catch (Exception e) {
            Logger.e(TAG, "parseCountdownEvent()", e);
        }
        return null;
    }

    /**
     * If epInfo is null, the fill step throws. That exception is caught and logged, and null is
     * returned. A null from the inner parse is returned as is without filling.
     */
    public static CountdownEvent parseCountdownEvent(Event event, JSONObject epInfo) {
        try {
            CountdownEvent countdownEvent = parseCountdownEvent(event);
            if (countdownEvent != null) {
                fillEpInfoFromJSONObject(countdownEvent, epInfo);
            }
            return countdownEvent;
        } catch (Exception e) {
            Logger.e(TAG, "parseCountdownEvent()", e);
        }
        return null;
    }

    /**
     * Absent keys give empty content, a time of 0, no three-day reminder and repeat type 0.
     */
    public static void fillEpInfoFromJSONObject(CountdownEvent countdownEvent, JSONObject epInfo) {
        countdownEvent.content = epInfo.optString(JSON_KEY_CONTENT);
        countdownEvent.timeMillis = epInfo.optLong(JSON_KEY_TIME_MILLIS);
        countdownEvent.reminderBefore3Day = epInfo.optBoolean(JSON_KEY_REMINDER_BEFORE_3_DAY);
        countdownEvent.repeatType = epInfo.optInt(JSON_KEY_REPEAT_TYPE);
    }

    @Override
    public String toString() {
        // Leaves out the countdown-specific fields, printing only the all-day flag, title and base
        // fields.
        return "CountdownEvent{" +
                "isAllDay=" + isAllDay +
                ", title='" + title + '\'' +
                '}' + super.toString();
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public boolean isReminderBefore3Day() {
        return reminderBefore3Day;
    }

    public int getRepeatType() {
        return repeatType;
    }
}
