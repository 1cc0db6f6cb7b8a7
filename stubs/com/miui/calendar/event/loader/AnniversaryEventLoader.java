// Part of the stand-in for the calendar library's event loaders: the anniversaries (see EventQuery).
package com.miui.calendar.event.loader;

import android.content.Context;

import com.miui.calendar.event.schema.AnniversaryEvent;
import com.miui.calendar.event.schema.BaseEvent;

import java.util.Calendar;
import java.util.List;

public class AnniversaryEventLoader {
    public static List<BaseEvent> loadAnniversaryEvent(Context context, Calendar startDay, int days) {
        return EventQuery.load(context, startDay, days, EventQuery.KEY_ANNIVERSARY, AnniversaryEvent::parseAnniversaryEvent);
    }
}
