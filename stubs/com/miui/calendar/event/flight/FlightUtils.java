// Stand-in for the calendar library's com.miui.calendar.event.flight.FlightUtils: brings a flight up to
// date. The calendar app keeps its flights' status in the calendar, so the flight is read again from
// there (its day's trips, by event id); requestFun, the caller's own network call, isn't needed.
package com.miui.calendar.event.flight;

import android.content.Context;

import com.miui.calendar.api.CalendarAPI;
import com.miui.calendar.event.loader.TripEventLoader;
import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.FlightEvent;

import java.util.Calendar;
import java.util.List;

public class FlightUtils {

    public static void adjustFlightEvent(Context context, BaseEvent event, CalendarAPI.RequestFun requestFun,
            CalendarAPI.OnAdjustFlightEventResponseListener listener) {
        if (!(event instanceof FlightEvent)) {
            listener.onError("not a flight: " + event);
            return;
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(event.getStartTimeMillis());
        List<BaseEvent> trips = TripEventLoader.loadTripEvent(context, day, 1);
        if (trips != null) {
            for (BaseEvent trip : trips) {
                if (trip instanceof FlightEvent && trip.getId() == event.getId()) {
                    listener.onResponse(trip);
                    return;
                }
            }
        }
        listener.onError("flight " + event.getId() + " not in the calendar");
    }
}
