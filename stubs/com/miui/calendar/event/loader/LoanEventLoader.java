// Part of the stand-in for the calendar library's event loaders: the loan repayments (see EventQuery).
package com.miui.calendar.event.loader;

import android.content.Context;

import com.miui.calendar.event.schema.LoanEvent;
import com.miui.calendar.event.schema.BaseEvent;

import java.util.Calendar;
import java.util.List;

public class LoanEventLoader {
    public static List<BaseEvent> loadLoanEvent(Context context, Calendar startDay, int days) {
        return EventQuery.load(context, startDay, days, EventQuery.KEY_LOAN, LoanEvent::parseLoanEvent);
    }
}
