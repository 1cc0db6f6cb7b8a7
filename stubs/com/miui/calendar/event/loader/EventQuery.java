// Part of the stand-in for the calendar library's event loaders (com.miui.calendar.event.loader): reads
// the calendar provider's instances over whole days and each event's extra info. As the tree's
// CalendarUtil reads birthdays, a typed event carries its details as JSON in an extended property
// named "key_<type>_info" (the birthday's is "key_birthday_info"); a plain (local) event has none.
package com.miui.calendar.event.loader;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.Time;

import com.miui.calendar.event.schema.BaseEvent;
import com.miui.calendar.event.schema.Event;
import com.miui.calendar.util.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

final class EventQuery {
    private static final String TAG = "CalThd:D:EventQuery";

    static final String KEY_BIRTHDAY = "key_birthday_info";
    static final String KEY_ANNIVERSARY = "key_anniversary_info";
    static final String KEY_COUNTDOWN = "key_countdown_info";
    static final String KEY_CREDIT = "key_credit_info";
    static final String KEY_ELECTRICITY_BILL = "key_electricity_bill_info";
    static final String KEY_GAS_BILL = "key_gas_bill_info";
    static final String KEY_LOAN = "key_loan_info";
    static final String KEY_FLIGHT = "key_flight_info";
    static final String KEY_TRAIN = "key_train_info";
    static final String KEY_HOTEL = "key_hotel_info";
    static final String KEY_MOVIE = "key_movie_info";

    private static final String[] PROJECTION = {
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.EVENT_LOCATION
    };

    interface Parser {
        BaseEvent parse(Event event, JSONObject epInfo);
    }

    private EventQuery() {
    }

    /**
     * The instances of the days from startDay (days of them, at least one) whose event has the
     * extended property infoKey, parsed with its JSON; with infoKey null, those with no typed
     * property. In start order; null only when the provider can't be read.
     */
    static List<BaseEvent> load(Context context, Calendar startDay, int days, String infoKey, Parser parser) {
        long millis = startDay.getTimeInMillis();
        int gmtOff = TimeZone.getDefault().getOffset(millis) / 1000;
        int startJulian = Time.getJulianDay(millis, gmtOff);
        int endJulian = startJulian + Math.max(days, 1) - 1;
        Uri.Builder builder = CalendarContract.Instances.CONTENT_BY_DAY_URI.buildUpon();
        ContentUris.appendId(builder, startJulian);
        ContentUris.appendId(builder, endJulian);
        ContentResolver resolver = context.getContentResolver();
        List<BaseEvent> result = new ArrayList<>();
        try (Cursor c = resolver.query(builder.build(), PROJECTION, null, null,
                CalendarContract.Instances.BEGIN + " ASC")) {
            if (c == null) {
                return null;
            }
            while (c.moveToNext()) {
                Event event = new Event();
                event.mId = c.getLong(0);
                event.startMillis = c.getLong(1);
                event.endMillis = c.getLong(2);
                event.mAllDay = c.getInt(3) != 0;
                event.mTitle = c.getString(4);
                event.mLocation = c.getString(5);
                JSONObject epInfo;
                if (infoKey == null) {
                    if (hasTypedInfo(resolver, event.mId)) {
                        continue;
                    }
                    epInfo = null;
                } else {
                    epInfo = readInfo(resolver, event.mId, infoKey);
                    if (epInfo == null) {
                        continue;
                    }
                }
                BaseEvent parsed = parser.parse(event, epInfo);
                if (parsed != null) {
                    result.add(parsed);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "load() " + infoKey, e);
            return null;
        }
        return result;
    }

    /** Lists joined and sorted by start time; null lists are skipped. */
    @SafeVarargs
    static List<BaseEvent> merge(List<BaseEvent>... lists) {
        List<BaseEvent> all = new ArrayList<>();
        for (List<BaseEvent> list : lists) {
            if (list != null) {
                all.addAll(list);
            }
        }
        Collections.sort(all, (a, b) -> Long.compare(a.getStartTimeMillis(), b.getStartTimeMillis()));
        return all;
    }

    static JSONObject readInfo(ContentResolver resolver, long eventId, String name) {
        try (Cursor c = resolver.query(CalendarContract.ExtendedProperties.CONTENT_URI,
                new String[]{CalendarContract.ExtendedProperties.VALUE},
                CalendarContract.ExtendedProperties.EVENT_ID + "=? AND "
                        + CalendarContract.ExtendedProperties.NAME + "=?",
                new String[]{String.valueOf(eventId), name}, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                return new JSONObject(c.getString(0));
            }
        } catch (Exception e) {
            Logger.e(TAG, "readInfo() " + name, e);
        }
        return null;
    }

    private static boolean hasTypedInfo(ContentResolver resolver, long eventId) {
        try (Cursor c = resolver.query(CalendarContract.ExtendedProperties.CONTENT_URI,
                new String[]{CalendarContract.ExtendedProperties.NAME},
                CalendarContract.ExtendedProperties.EVENT_ID + "=? AND "
                        + CalendarContract.ExtendedProperties.NAME + " LIKE ?",
                new String[]{String.valueOf(eventId), "key_%_info"}, null)) {
            return c != null && c.getCount() > 0;
        }
    }
}
