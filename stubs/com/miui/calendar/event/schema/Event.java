// Stand-in for the calendar library's com.miui.calendar.event.schema.Event: one calendar instance
// row as the calendar's loader fills it (event id, instance start/end, all-day flag, title, place).
package com.miui.calendar.event.schema;

public class Event {
    public long mId;
    public long startMillis;
    public long endMillis;
    public boolean mAllDay;
    public String mTitle;
    public String mLocation;
}
