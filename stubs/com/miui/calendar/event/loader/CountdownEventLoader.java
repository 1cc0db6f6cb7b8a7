// Part of the stand-in for the calendar library's event loaders: the countdowns (see EventQuery).
package com.miui.calendar.event.loader;

import android.content.Context;

import com.miui.calendar.event.schema.CountdownEvent;
import com.miui.calendar.event.schema.BaseEvent;

import java.util.Calendar;
import java.util.List;

public class CountdownEventLoader {
    public static List<BaseEvent> loadCountdownEvent(Context context, Calendar startDay, int days) {
        return EventQuery.load(context, startDay, days, EventQuery.KEY_COUNTDOWN, CountdownEvent::parseCountdownEvent);
    }
}
