// Part of the stand-in for the calendar library's event loaders: the electricity bills (see EventQuery).
package com.miui.calendar.event.loader;

import android.content.Context;

import com.miui.calendar.event.schema.ElectricityBillEvent;
import com.miui.calendar.event.schema.BaseEvent;

import java.util.Calendar;
import java.util.List;

public class ElectricityBillEventLoader {
    public static List<BaseEvent> loadElectricityBillEvent(Context context, Calendar startDay, int days) {
        return EventQuery.load(context, startDay, days, EventQuery.KEY_ELECTRICITY_BILL, ElectricityBillEvent::parseElectricityBillEvent);
    }
}
