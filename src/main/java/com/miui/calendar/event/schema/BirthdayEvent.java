/*
 * Builds a birthday event from a calendar event row plus a JSON extra-info object. The private
 * parse sets the type and copies the base fields, title and all-day flag. The public parse then
 * adds the birthday-specific keys.
 */
package com.miui.calendar.event.schema;

import com.miui.calendar.util.Logger;

import org.json.JSONObject;

public class BirthdayEvent extends BaseEvent {
    private static final String TAG = "CalThd:D:BirthdayEvent";

    private static final String JSON_KEY_DATE_TYPE = "dateType";
    private static final String JSON_KEY_USE_YEAR = "userYear";
    private static final String JSON_KEY_FIRST_BIRTH_MILLIS = "firstBirthMillis";
    private static final String JSON_KEY_NAME = "name";

    private boolean isAllDay;

    private String title;

    /**
     * Both defaults are overwritten whenever fillEpInfoFromJSONObject runs.
     */
    private int dateType = 0;

    private boolean useYear = true;

    private long firstBirthMillis;

    private String name;

    private static BirthdayEvent parseBirthdayEvent(Event event) {
        try {
            BirthdayEvent birthdayEvent = new BirthdayEvent();
            birthdayEvent.eventType = EventType.TYPE_BIRTHDAY;
            // Passing null skips the creation-time lookup, so createTimeMillis stays 0 for
            // birthdays.
            fillBaseEvent(birthdayEvent, event, null);
            birthdayEvent.isAllDay = event.mAllDay;
            birthdayEvent.title = event.mTitle;
            return birthdayEvent;
        } catch (Exception e) {
            Logger.e(TAG, "parseBirthdayEvent()", e);
        }
        return null;
    }

    /**
     * A null epInfo makes the fill step throw. That exception is caught here and logged, and null
     * is returned. A null result from the inner parse is passed through unchanged.
     */
    public static BirthdayEvent parseBirthdayEvent(Event event, JSONObject epInfo) {
        try {
            BirthdayEvent birthdayEvent = parseBirthdayEvent(event);
            if (birthdayEvent != null) {
                fillEpInfoFromJSONObject(birthdayEvent, epInfo);
            }
            return birthdayEvent;
        } catch (Exception e) {
            Logger.e(TAG, "parseBirthdayEvent()", e);
        }
        return null;
    }

    /**
     * Missing keys fall back to the opt defaults. dateType becomes 0, useYear becomes false rather
     * than the field's initial true, firstBirthMillis becomes 0, and name becomes an empty string.
     */
    public static void fillEpInfoFromJSONObject(BirthdayEvent birthdayEvent, JSONObject epInfo) {
        birthdayEvent.dateType = epInfo.optInt(JSON_KEY_DATE_TYPE);
        birthdayEvent.useYear = epInfo.optBoolean(JSON_KEY_USE_YEAR);
        birthdayEvent.firstBirthMillis = epInfo.optLong(JSON_KEY_FIRST_BIRTH_MILLIS);
        birthdayEvent.name = epInfo.optString(JSON_KEY_NAME);
    }

    @Override
    public String toString() {
        // Prints only the all-day flag and title, then appends the base fields.
        return "BirthdayEvent{" +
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

    public int getDateType() {
        return dateType;
    }

    public boolean isUseYear() {
        return useYear;
    }

    public long getFirstBirthMillis() {
        return firstBirthMillis;
    }

    public String getName() {
        return name;
    }
}
