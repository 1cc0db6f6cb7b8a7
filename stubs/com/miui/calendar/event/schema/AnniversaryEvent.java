// Stand-in for the calendar library's com.miui.calendar.event.schema.AnniversaryEvent: one reminder event of
// the calendar, read from its instance row (Event) and its extra-info JSON (epInfo) the way the
// tree's CountdownEvent and BirthdayEvent read theirs. The JSON keys are the field names.
package com.miui.calendar.event.schema;

import org.json.JSONObject;

public class AnniversaryEvent extends BaseEvent {
    private boolean isAllDay;
    private String content;
    private long timeMillis;

    public static AnniversaryEvent parseAnniversaryEvent(Event event, JSONObject epInfo) {
        AnniversaryEvent e = new AnniversaryEvent();
        e.eventType = EventType.TYPE_ANNIVERSARY;
        fillBaseEvent(e, event, epInfo);
        e.isAllDay = event.mAllDay;
        e.content = epInfo.optString("content");
        e.timeMillis = epInfo.optLong("timeMillis");
        return e;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public String getContent() {
        return content;
    }

    public long getTimeMillis() {
        return timeMillis;
    }
}
