// Part of the stand-in for the calendar library's event loaders: the trips (flights, trains, hotel
// stays), by day range, those booked today, and the next one (see EventQuery).
package com.miui.calendar.event.loader;

import android.content.Context;
import android.text.format.DateUtils;

import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.FlightEvent;
import com.miui.calendar.event.schema.HotelEvent;
import com.miui.calendar.event.schema.MovieEvent;
import com.miui.calendar.event.schema.TrainEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TripEventLoader {

    public static List<BaseEvent> loadTripEvent(Context context, Calendar startDay, int days) {
        List<BaseEvent> flights = EventQuery.load(context, startDay, days, EventQuery.KEY_FLIGHT, FlightEvent::parseFlightEvent);
        if (flights == null) {
            return null;
        }
        return EventQuery.merge(flights,
                EventQuery.load(context, startDay, days, EventQuery.KEY_TRAIN, TrainEvent::parseTrainEvent),
                EventQuery.load(context, startDay, days, EventQuery.KEY_HOTEL, HotelEvent::parseHotelEvent),
                EventQuery.load(context, startDay, days, EventQuery.KEY_MOVIE, MovieEvent::parseMovieEvent));
    }

    /** The trips of the coming limitDays whose booking was stored today. */
    public static List<BaseEvent> loadTripEventBookedToday(Context context, int limitDays) {
        List<BaseEvent> trips = loadTripEvent(context, Calendar.getInstance(), limitDays);
        if (trips == null) {
            return null;
        }
        List<BaseEvent> today = new ArrayList<>();
        for (BaseEvent trip : trips) {
            if (DateUtils.isToday(trip.getCreateTimeMillis())) {
                today.add(trip);
            }
        }
        return today;
    }

    /** The first trip of the coming limitDays that hasn't started yet, or null. */
    public static BaseEvent loadNextTripEvent(Context context, int limitDays) {
        List<BaseEvent> trips = loadTripEvent(context, Calendar.getInstance(), limitDays);
        long now = System.currentTimeMillis();
        if (trips != null) {
            for (BaseEvent trip : trips) {
                if (trip.getStartTimeMillis() >= now) {
                    return trip;
                }
            }
        }
        return null;
    }
}
