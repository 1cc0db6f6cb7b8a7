/*
 * Builds a plain local calendar event straight from an event row, with no extra info. It copies
 * the base fields plus the all-day flag, title and location.
 */
package com.miui.calendar.event.schema;

import com.miui.calendar.util.Logger;

public class LocalEvent extends BaseEvent {
    private static final String TAG = "CalThd:D:LocalEvent";

    private boolean isAllDay;

    private String title;

    private String location;

    public static LocalEvent parseLocalEvent(Event event) {
        try {
            LocalEvent localEvent = new LocalEvent();
            localEvent.eventType = EventType.TYPE_LOCAL;
            // No extra info is passed, so createTimeMillis stays 0.
            fillBaseEvent(localEvent, event, null);
            localEvent.isAllDay = event.mAllDay;
            localEvent.title = event.mTitle;
            localEvent.location = event.mLocation;
            return localEvent;
        } catch (Exception e) {
            Logger.e(TAG, "parseLocalEvent()", e);
        }
        return null;
    }

    @Override
    public String toString() {
        return "LocalEvent{" +
                "isAllDay=" + isAllDay +
                ", title='" + title + '\'' +
                ", location='" + location + '\'' +
                '}' + super.toString();
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }
}
