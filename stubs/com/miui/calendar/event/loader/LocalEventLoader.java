// Part of the stand-in for the calendar library's event loaders: the plain events, those with no typed extra info (see EventQuery).
package com.miui.calendar.event.loader;

import android.content.Context;

import com.miui.calendar.event.schema.LocalEvent;
import com.miui.calendar.event.schema.BaseEvent;

import java.util.Calendar;
import java.util.List;

public class LocalEventLoader {
    public static List<BaseEvent> loadLocalEvent(Context context, Calendar startDay, int days) {
        return EventQuery.load(context, startDay, days, null, (event, epInfo) -> LocalEvent.parseLocalEvent(event));
    }
}
