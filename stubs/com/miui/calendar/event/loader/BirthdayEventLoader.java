// Part of the stand-in for the calendar library's event loaders: the birthdays (see EventQuery).
package com.miui.calendar.event.loader;

import android.content.Context;

import com.miui.calendar.event.schema.BirthdayEvent;
import com.miui.calendar.event.schema.BaseEvent;

import java.util.Calendar;
import java.util.List;

public class BirthdayEventLoader {
    public static List<BaseEvent> loadBirthdayEvent(Context context, Calendar startDay, int days) {
        return EventQuery.load(context, startDay, days, EventQuery.KEY_BIRTHDAY, BirthdayEvent::parseBirthdayEvent);
    }
}
