// Part of the stand-in for the calendar library's event loaders: the agenda, every kind of event of the
// days, in start order (see EventQuery).
package com.miui.calendar.event.loader;

import android.content.Context;

import com.miui.calendar.event.schema.BaseEvent;

import java.util.Calendar;
import java.util.List;

public class AgendaEventLoader {
    public static List<BaseEvent> loadAgendaEvents(Context context, Calendar startDay, int days) {
        List<BaseEvent> local = LocalEventLoader.loadLocalEvent(context, startDay, days);
        if (local == null) {
            return null;
        }
        return EventQuery.merge(local,
                BirthdayEventLoader.loadBirthdayEvent(context, startDay, days),
                AnniversaryEventLoader.loadAnniversaryEvent(context, startDay, days),
                CountdownEventLoader.loadCountdownEvent(context, startDay, days),
                CreditEventLoader.loadCreditEvent(context, startDay, days),
                ElectricityBillEventLoader.loadElectricityBillEvent(context, startDay, days),
                GasBillEventLoader.loadGasBillEvent(context, startDay, days),
                LoanEventLoader.loadLoanEvent(context, startDay, days),
                TripEventLoader.loadTripEvent(context, startDay, days));
    }
}
