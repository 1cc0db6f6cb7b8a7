// Part of the stand-in for the calendar library's event loaders: the gas bills (see EventQuery).
package com.miui.calendar.event.loader;

import android.content.Context;

import com.miui.calendar.event.schema.GasBillEvent;
import com.miui.calendar.event.schema.BaseEvent;

import java.util.Calendar;
import java.util.List;

public class GasBillEventLoader {
    public static List<BaseEvent> loadGasBillEvent(Context context, Calendar startDay, int days) {
        return EventQuery.load(context, startDay, days, EventQuery.KEY_GAS_BILL, GasBillEvent::parseGasBillEvent);
    }
}
