/*
 * Maps calendar event rows and their JSON extra-info object onto typed event objects. Subclasses
 * build an instance, set eventType, then call fillBaseEvent to copy the shared id and time range.
 * The creation time comes from the extra info, either as epoch millis or as a date-only fallback.
 * generateBaseEP writes the key that fillBaseEvent later reads back. saveEvent and checkParamValid
 * are defaults meant for subclasses to override.
 */
package com.miui.calendar.event.schema;

import android.content.Context;
import android.text.TextUtils;

import com.miui.calendar.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEvent {
    private static final String TAG = "CalThd:D:BaseEvent";
    protected static final String DEFAULT_TIME = "00:00:00";
    protected static final String DATE_FORMAT = "yyyy-MM-dd";

    private static final String EVENT_CREATE_TIME = "event_create_time";

    private static final String MESSAGE_TIME = "message_time";

    /**
     * 4 * 60 = 240 minutes, that is four hours.
     */
    protected static final int DEFAULT_REMINDER_MINUTE = 4 * 60;

    protected long id;

    protected int eventType;

    protected long startTimeMillis;

    protected long endTimeMillis;

    /**
     * Stays 0 when no extra info is given or neither creation key yields a time.
     */
    protected long createTimeMillis;

    // 填充公共事件字段
    public static void fillBaseEvent(BaseEvent baseEvent, Event event, JSONObject epInfo) {
        // These three fields are copied even when epInfo is null, so callers passing null still
        // get id and time range.
        baseEvent.id = event.mId;
        baseEvent.startTimeMillis = event.startMillis;
        baseEvent.endTimeMillis = event.endMillis;

        if (epInfo == null) {
            return;
        }

        // optLong yields 0 when the key is missing or its value can't be read as a number, which
        // is what triggers the fallback below.
        baseEvent.createTimeMillis = epInfo.optLong(EVENT_CREATE_TIME);
        // 没有 event_create_time 时用 message_time 获取createTime
        if (baseEvent.createTimeMillis == 0) {
            String messageTime = epInfo.optString(MESSAGE_TIME);
            if (!TextUtils.isEmpty(messageTime)) {
                try {
                    // The pattern is yyyy-MM-dd in the default time zone, so a matching value
                    // becomes local midnight of that day. A parse failure is logged and leaves the
                    // creation time at 0.
                    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
                    Date parse = dateFormat.parse(messageTime);
                    baseEvent.createTimeMillis = parse.getTime();
                } catch (ParseException e) {
                    Logger.e(TAG, "fillBaseEvent()", e);
                }
            }
        }
    }

    // 填充公共epInfo
    protected void generateBaseEP(JSONObject epInfo) {
        try {
            // Stored as a string of epoch millis. fillBaseEvent reads it back through optLong,
            // which turns numeric strings into numbers.
            epInfo.put(EVENT_CREATE_TIME, String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            Logger.e(TAG, "generateBaseEP()", e);
        }
    }

    /**
     * Default for types that do not override it: it logs a warning and reports failure with false.
     */
    public boolean saveEvent(Context context) {
        Logger.w(TAG, "saveEvent() cur eventType=" + eventType + " not override");
        return false;
    }

    // 检查字段是否合法
    public boolean checkParamValid() {
        return true;
    }

    /**
     * Integer codes written to eventType by each subclass's parse method, numbered 1 through 12.
     */
    public static class EventType {
        public static final int TYPE_LOCAL = 1;
        public static final int TYPE_BIRTHDAY = 2;
        public static final int TYPE_FLIGHT = 3;
        public static final int TYPE_TRAIN = 4;
        public static final int TYPE_CREDIT = 5;
        public static final int TYPE_MOVIE = 6;
        public static final int TYPE_HOTEL = 7;
        public static final int TYPE_ELECTRICITY_BILL = 8;
        public static final int TYPE_GAS_BILL = 9;
        public static final int TYPE_LOAN = 10;
        public static final int TYPE_ANNIVERSARY = 11;
        public static final int TYPE_COUNTDOWN = 12;
    }

    @Override
    public String toString() {
        return "BaseEvent{" +
                "id=" + id +
                ", eventType=" + eventType +
                ", startTimeMillis=" + startTimeMillis +
                ", endTimeMillis=" + endTimeMillis +
                ", createTimeMillis=" + createTimeMillis +
                '}';
    }

    public long getId() {
        return id;
    }

    public int getEventType() {
        return eventType;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public long getCreateTimeMillis() {
        return createTimeMillis;
    }
}
