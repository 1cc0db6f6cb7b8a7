// Part of the stand-in for the calendar library's trip events: stores a trip as a calendar event of the
// first writable calendar with its details as JSON in the extended property "key_<type>_info" (the
// form the loaders read, see event.loader.EventQuery).
package com.miui.calendar.event.schema;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.miui.calendar.util.Logger;

import org.json.JSONObject;

import java.util.TimeZone;

final class TripStore {
    private static final String TAG = "CalThd:D:TripStore";

    private TripStore() {
    }

    static boolean save(Context context, String title, String location, long start, long end,
            boolean allDay, String infoKey, JSONObject info) {
        ContentResolver resolver = context.getContentResolver();
        long calendarId = -1;
        String accountName = null;
        String accountType = null;
        try (Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME,
                        CalendarContract.Calendars.ACCOUNT_TYPE},
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null)) {
            if (c != null && c.moveToFirst()) {
                calendarId = c.getLong(0);
                accountName = c.getString(1);
                accountType = c.getString(2);
            }
        } catch (Exception e) {
            Logger.e(TAG, "save() calendars", e);
        }
        if (calendarId < 0) {
            Logger.w(TAG, "save() no writable calendar");
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.EVENT_LOCATION, location);
            values.put(CalendarContract.Events.DTSTART, start);
            values.put(CalendarContract.Events.DTEND, Math.max(end, start));
            values.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, allDay ? "UTC" : TimeZone.getDefault().getID());
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (eventUri == null) {
                return false;
            }
            ContentValues ep = new ContentValues();
            ep.put(CalendarContract.ExtendedProperties.EVENT_ID, ContentUris.parseId(eventUri));
            ep.put(CalendarContract.ExtendedProperties.NAME, infoKey);
            ep.put(CalendarContract.ExtendedProperties.VALUE, info.toString());
            Uri epUri = CalendarContract.ExtendedProperties.CONTENT_URI.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType).build();
            return resolver.insert(epUri, ep) != null;
        } catch (Exception e) {
            Logger.e(TAG, "save() " + infoKey, e);
            return false;
        }
    }
}
