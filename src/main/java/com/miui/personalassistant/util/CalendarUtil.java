/*
 * Reads calendar instances through the Calendar provider's search-by-day URI to count today's
 * schedule events, detect events near today and collect today's birthday names. Each public method
 * turns the current date into a Julian day with TimeUtil, builds a day-range URI with
 * createSeachDayUri, and queries through an unstable ContentProviderClient. The cursor is closed
 * and the client released in finally. Birthday and schedule rows are split by two selections on
 * hasExtendedProperties that differ only in = versus !=. Names are read from a JSON value stored
 * in each birthday event's extended properties. Failures are logged and turned into each method's
 * empty result.
 */
package com.miui.personalassistant.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class CalendarUtil {
    /**
     * The LIMIT 100 inside this sort order caps every query that uses it at 100 rows.
     */
    private static final String EVENT_SORT_ORDER =
            "startDay ASC, startMinute ASC, endDay ASC, endMinute ASC LIMIT 100";
    private static final int HAS_EP_EVENT_TYPE_MASK = 0x0000001f;//bit0,1,2,3,4
    private static final int TYPE_BIRTHDAY = 7;
    /**
     * Uses != where the birthday selection uses =, with the same argument, so schedule and
     * birthday queries select opposite sides of one comparison.
     */
    private static final String SCHEDULE_QUERY_ALL_SELECTION = "hasExtendedProperties!=?&" + HAS_EP_EVENT_TYPE_MASK;
    private static final String BIRTHDAY_QUERY_ALL_SELECTION = "hasExtendedProperties=?&" + HAS_EP_EVENT_TYPE_MASK;
    public static final String EXT_PROPS_KEY_BIRTHDAY_INFO = "key_birthday_info";
    public static final String EXT_PROPS_KEY_BIRTHDAY_INFO_NAME = "name";

    public static final int NO_EVENT = 0;

    private static final int EVENT_MAX_COUNT = 100;

    /*******************本地事件*********************/
    private static final String[] EVENT_PROJECTION = new String[]{
            "allDay",
            "begin",
            "end",
            "title",
            "eventLocation",
            "event_id",
            "startDay",
            "endDay",
            "displayColor",
            "selfAttendeeStatus",
            "calendar_displayName",
            "customAppPackage",
            "account_name",
            "account_type"
    };

    private static final String[] BIRTH_EVENT_PROJECTION = new String[]{
            "event_id",
            "title"
    };

    /**
     * The single argument shared by both selections.
     */
    private static final String[] BIRTHDAY_QUERY_ARGS = new String[]{
            String.valueOf(TYPE_BIRTHDAY)
    };

    private static final String TAG = "CalendarUtil";

    private static final long INIT_PRE_MILLS = 60 * 60 * 1000;

    /**
     * Counts today's non-birthday instances, at most 100 because of the LIMIT. Returns NO_EVENT
     * when the cursor is null or anything throws, including a null client, which fails inside the
     * try.
     */
    public static int getTodayEventCount(Context context) {
        Calendar currentDate = Calendar.getInstance();
        long days = TimeUtil.getJulianDay(currentDate);

        Cursor cursor = null;
        ContentProviderClient providerClient = null;
        // Start and end are both today, so the range covers one day.
        Uri cnrUri = createSeachDayUri(days, days);
        try {
            providerClient =
                    context.getContentResolver().acquireUnstableContentProviderClient(cnrUri);
            cursor = providerClient.query(cnrUri, BIRTH_EVENT_PROJECTION,
                    SCHEDULE_QUERY_ALL_SELECTION, BIRTHDAY_QUERY_ARGS, EVENT_SORT_ORDER, null);
            if (cursor == null) {
                return NO_EVENT;
            }


            return cursor.getCount();

        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (providerClient != null) {
                providerClient.release();
            }
        }

        return NO_EVENT;
    }

    /**
     * Queries from three days before today through three days after, seven days inclusive. Returns
     * true if any non-birthday instance falls in that range, and false for no rows, a null cursor
     * or an error.
     */
    public static boolean hasLastThreeDaysEvent(Context context) {

        Cursor cursor = null;
        long preDays = 3;
        Calendar currentDate = Calendar.getInstance();
        long days = TimeUtil.getJulianDay(currentDate);

        Uri cnrUri = createSeachDayUri(days - preDays, days + preDays);
        ContentProviderClient providerClient = null;
        try {
            providerClient =
                    context.getContentResolver().acquireUnstableContentProviderClient(cnrUri);
            cursor = providerClient.query(cnrUri, BIRTH_EVENT_PROJECTION,
                    SCHEDULE_QUERY_ALL_SELECTION, BIRTHDAY_QUERY_ARGS, EVENT_SORT_ORDER, null);
            if (cursor == null) {
                return false;
            }


            if (cursor.getCount() > 0) {
                return true;
            }

        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (providerClient != null) {
                providerClient.release();
            }
        }
        return false;
    }

    /**
     * Collects names for today's birthday instances. Returns null rather than an empty list when
     * no name is found or an error occurs, so callers must check for null.
     */
    public static ArrayList<String> getTodayBirthName(Context context) {

        Cursor cursor = null;
        Calendar currentDate = Calendar.getInstance();
        long days = TimeUtil.getJulianDay(currentDate);
        ArrayList<String> nameList = new ArrayList<>();

        Uri cnrUri = createSeachDayUri(days, days);
        ContentProviderClient providerClient = null;
        try {
            providerClient =
                    context.getContentResolver().acquireUnstableContentProviderClient(cnrUri);
            cursor = providerClient.query(cnrUri, BIRTH_EVENT_PROJECTION,
                    BIRTHDAY_QUERY_ALL_SELECTION, BIRTHDAY_QUERY_ARGS, EVENT_SORT_ORDER, null);
            while (cursor != null && cursor.moveToNext()) {

                // event_id is read as an int and widened to the long parameter. Each row opens its
                // own extended-properties query while this cursor stays open.
                int eventId = cursor.getInt(cursor.getColumnIndex("event_id"));
                String name = queryBirthdayInfo(context, eventId);
                if(!TextUtils.isEmpty(name)) {
                    nameList.add(name);
                }
            }

            if (nameList.size() > 0) {

                return nameList;
            }
        } catch (Exception e) {
            PALog.e(TAG, "exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (providerClient != null) {
                providerClient.release();
            }
        }

        return null;
    }

    /**
     * Returns the name field from the first key_birthday_info property of the event. Returns null
     * for no row, an empty value, a JSON object without name, or unparseable JSON, whose exception
     * is caught and logged.
     */
    private static String queryBirthdayInfo(Context context, long eventId) {
        Cursor cursor = null;
        ContentProviderClient providerClient = null;
        try {
            providerClient = context.getContentResolver().
                    acquireUnstableContentProviderClient(CalendarContract.ExtendedProperties.CONTENT_URI);
            cursor = providerClient.query(
                    CalendarContract.ExtendedProperties.CONTENT_URI,
                    new String[]{CalendarContract.ExtendedProperties.VALUE},
                    CalendarContract.ExtendedProperties.EVENT_ID + "=? AND "
                            + CalendarContract.ExtendedProperties.NAME + "=?",
                    new String[]{String.valueOf(eventId), EXT_PROPS_KEY_BIRTHDAY_INFO},
                    null,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                String eventValue =
                        cursor.getString(cursor.getColumnIndex(CalendarContract.ExtendedProperties.VALUE));
                if (TextUtils.isEmpty(eventValue)) {
                    return null;
                }

                JSONObject bdInfo = new JSONObject(eventValue);
                if (!bdInfo.has(EXT_PROPS_KEY_BIRTHDAY_INFO_NAME)) {
                    return null;
                }

                return bdInfo.getString(EXT_PROPS_KEY_BIRTHDAY_INFO_NAME);
            }

        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (providerClient != null) {
                providerClient.release();
            }
        }

        return null;
    }

    private static Uri createSeachDayUri(long start, long end) {
        // Appends the Julian start and end days and then a single-space search term; start 100 and
        // end 106 give the segment "100/106/ ".
        Uri searchDayUri = Uri.withAppendedPath(CalendarContract.Instances.CONTENT_SEARCH_BY_DAY_URI,
                start + "/" + end + "/ ");
        return searchDayUri;
    }

}
