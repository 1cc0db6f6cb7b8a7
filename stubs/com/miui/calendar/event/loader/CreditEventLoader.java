// Part of the stand-in for the calendar library's event loaders: the credit card repayments (see EventQuery).
package com.miui.calendar.event.loader;

import android.content.Context;

import com.miui.calendar.event.schema.CreditEvent;
import com.miui.calendar.event.schema.BaseEvent;

import java.util.Calendar;
import java.util.List;

public class CreditEventLoader {
    public static List<BaseEvent> loadCreditEvent(Context context, Calendar startDay, int days) {
        return EventQuery.load(context, startDay, days, EventQuery.KEY_CREDIT, CreditEvent::parseCreditEvent);
    }
}
