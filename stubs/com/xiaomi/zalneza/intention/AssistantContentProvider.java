/*
 * Stand-in for the voice assistant app's intention provider (authority
 * com.xiaomi.zalneza.intention.AssistantContentProvider): the engine that service delivery asks
 * for the services due now (ServiceCardDataFetchTask.getIntentionData) and the suggestion cards ask
 * for its terms, its permissions, the phone's calendar and location (AppMsgBridge and the cards'
 * helpers). It answers as the engine does on a phone where its terms are signed and it holds its
 * permissions; it keeps only what the app tells it while it runs.
 */
package com.xiaomi.zalneza.intention;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import localserver.LocalServer;

/**
 * getIntentionData answers code 0 and, under "data", the intentions of
 * stubs/localserver/data/servicedelivery/intentions.json whose period holds the present time and
 * that no notifyComplete has reported done (ids under key_intent_id_list) and no notifyFeedback
 * has disliked. The other methods the app calls:
 * <ul>
 * <li>needCTA, needUpdatePrivacy: false (its terms are signed and current); getPrivacyHiddenFeature:
 * no feature hidden; supportIntention: true; getZalnezaSdkVersionCode: its version;
 * getUserExperienceSwitch: false (the user has not joined the programme);</li>
 * <li>hasAllPermission: true (it holds its permissions); requestPermission and requestCTA: the
 * granted or agreed result goes straight back to the app's provider (onPermissionResult,
 * onCTAResult), as the engine reports an answered request;</li>
 * <li>getCalendarEvent: the phone calendar's instances of the asked days (start to end day,
 * counted from today), with those marked by setCalendarEventChecked as checked;
 * deleteCalendarEvent deletes events from the calendar;</li>
 * <li>getLocation, getLocationAppMsgParameters: the phone's last known location (code -1 without
 * one);</li>
 * <li>associateBluetooth, disassociateBluetooth, getBluetoothList: the cars' Bluetooth addresses
 * the user associated;</li>
 * <li>getUserEvent: home and company unknown (it has learned no places);</li>
 * <li>getCountDownData: the user's countdowns it holds (see countdowns);</li>
 * <li>what it records only from its own use, none of which has happened here (anniversaries, a
 * parking place, step data, travel infos, a card's intention), answers empty;
 * notices (notifyInterEvent, uploadGeekLog, showUpdatePrivacyDialog, saveUserSelectMetroApp) are
 * taken with code 0.</li>
 * </ul>
 * Any other method gets code -1.
 */
public class AssistantContentProvider extends ContentProvider {
    /** The engine version it reports (the app picks its newer park-card parts from 3003000). */
    private static final String SDK_VERSION_CODE = "3003000";
    /** The app's provider, which hears the answers to its permission and terms requests. */
    private static final Uri APP_PROVIDER = Uri.parse("content://com.miui.personalassistant.servicedeliver.system.provider");

    /** Instance ids the phone reported complete; their intentions are not offered again. */
    private final Set<String> completed = ConcurrentHashMap.newKeySet();
    /** Instance ids the phone reported feedback (a dislike) for; they are not offered again either. */
    private final Set<String> disliked = ConcurrentHashMap.newKeySet();
    /** Calendar instances marked checked: "eventId/calId/start". */
    private final Set<String> checkedEvents = ConcurrentHashMap.newKeySet();
    /** The car Bluetooth addresses the user associated. */
    private final Set<String> bluetooth = ConcurrentHashMap.newKeySet();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle in = extras == null ? new Bundle() : extras;
        Bundle result = new Bundle();
        result.putInt("code", 0);
        result.putString("message", "success");
        try {
            switch (method) {
                case "getIntentionData":
                    result.putString("data", intentions().toString());
                    break;
                case "notifyComplete":
                    ArrayList<String> ids = in.getStringArrayList("key_intent_id_list");
                    if (ids != null) {
                        completed.addAll(ids);
                    }
                    break;
                case "notifyFeedback":
                    // feedbackInfo: {instanceId, type, feedbackArgs}; the app names the card by its
                    // IntentServiceInfo JSON (the dislike page's "intent" extra), which holds its instanceId.
                    JsonObject info = JsonParser.parseString(in.getString("feedbackInfo")).getAsJsonObject();
                    if (!info.has("instanceId")) {
                        return failure("no instanceId");
                    }
                    String id = info.get("instanceId").getAsString();
                    if (id.startsWith("{")) {
                        id = JsonParser.parseString(id).getAsJsonObject().get("instanceId").getAsString();
                    }
                    disliked.add(id);
                    break;
                case "needCTA":
                    result.putString("data", "false");
                    break;
                case "needUpdatePrivacy":
                case "getUserExperienceSwitch":
                    result.putBoolean("data", false);
                    break;
                case "supportIntention":
                case "hasAllPermission":
                    result.putBoolean("data", true);
                    break;
                case "getZalnezaSdkVersionCode":
                    result.putString("data", SDK_VERSION_CODE);
                    break;
                case "getCountDownData":
                    result.putString("data", countdowns().toString());
                    break;
                case "getPrivacyHiddenFeature":
                case "getAnniversaryData":
                    result.putString("data", "[]");
                    break;
                case "getAppTravelInfos":
                    result.putString("data", "{}");
                    break;
                case "requestPermission":
                    JsonObject status = new JsonObject();
                    status.addProperty("requestId", in.getString("key_param_request_id"));
                    status.addProperty("permissionType", in.getInt("key_param_permission_type"));
                    status.addProperty("hasPermission", true);
                    status.addProperty("refused", false);
                    Bundle answer = new Bundle();
                    answer.putString("permission_status", status.toString());
                    tellApp("onPermissionResult", answer);
                    break;
                case "requestCTA":
                    Bundle agreed = new Bundle();
                    agreed.putInt("agreeCTA", 1);
                    tellApp("onCTAResult", agreed);
                    break;
                case "getCalendarEvent":
                    result.putString("data", calendarEvents(in).toString());
                    break;
                case "setCalendarEventChecked":
                    checkedEvents.add(in.getString("eventId") + "/" + in.getString("calId") + "/" + in.getString("start"));
                    break;
                case "deleteCalendarEvent":
                    for (long eventId : in.getLongArray("key_param_calendar_event_id_list")) {
                        getContext().getContentResolver().delete(
                                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
                    }
                    break;
                case "getLocation":
                case "getLocationAppMsgParameters":
                    JsonObject location = lastLocation();
                    if (location == null) {
                        return failure("no location");
                    }
                    result.putString("data", location.toString());
                    break;
                case "associateBluetooth":
                    bluetooth.add(in.getString("key_param_bluetooth_address"));
                    break;
                case "disassociateBluetooth":
                    bluetooth.remove(in.getString("key_param_bluetooth_address"));
                    break;
                case "getBluetoothList":
                    JsonArray devices = new JsonArray();
                    for (String address : bluetooth) {
                        JsonObject device = new JsonObject();
                        device.addProperty("address", address);
                        devices.add(device);
                    }
                    result.putString("data", devices.toString());
                    break;
                case "getUserEvent":
                    JsonObject event = new JsonObject();
                    for (String place : new String[] {"home_accurate", "home_nearby", "company_accurate", "company_nearby"}) {
                        event.addProperty(place, "UNKNOWN");
                    }
                    event.addProperty("eventCase", "Default");
                    result.putString("data", event.toString());
                    break;
                case "saveUserSelectMetroApp":
                case "pullLocationDesc":
                case "pullIntentionById":
                case "getIntentionById":
                case "getStepMessageBigData":
                case "obtainCardInfo":
                case "notifyInterEvent":
                case "uploadGeekLog":
                case "showUpdatePrivacyDialog":
                    break;
                default:
                    return failure("unknown method " + method);
            }
        } catch (Exception e) {
            return failure(String.valueOf(e.getMessage()));
        }
        return result;
    }

    private static Bundle failure(String message) {
        Bundle result = new Bundle();
        result.putInt("code", -1);
        result.putString("message", message);
        return result;
    }

    /** Calls back the app's provider with the answer to a request. */
    private void tellApp(String method, Bundle extras) {
        getContext().getContentResolver().call(APP_PROVIDER, method, null, extras);
    }

    private JsonArray intentions() throws java.io.IOException {
        long now = System.currentTimeMillis();
        JsonArray due = new JsonArray();
        for (JsonElement e : LocalServer.shared().data.array("servicedelivery/intentions.json")) {
            JsonElement id = e.getAsJsonObject().get("instanceId");
            if (inPeriod(e.getAsJsonObject(), now) && (id == null || !completed.contains(id.getAsString()) && !disliked.contains(id.getAsString()))) {
                due.add(e);
            }
        }
        return due;
    }

    /**
     * The user's countdowns of stubs/localserver/data/zalneza/countdowns.json (name, countdownDate
     * yyyyMMdd, createTime): a date of year 0000 comes every year and is answered as its next
     * date on or after today; each gets the days from today to it (daysAway).
     */
    private JsonArray countdowns() throws java.io.IOException {
        java.time.LocalDate today = java.time.LocalDate.now();
        JsonArray answer = new JsonArray();
        for (JsonElement e : LocalServer.shared().data.array("zalneza/countdowns.json")) {
            JsonObject countdown = e.getAsJsonObject().deepCopy();
            String date = countdown.get("countdownDate").getAsString();
            java.time.LocalDate day = java.time.LocalDate.parse(date.startsWith("0000") ? today.getYear() + date.substring(4) : date,
                    java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            if (date.startsWith("0000") && day.isBefore(today)) {
                day = day.plusYears(1);
            }
            countdown.addProperty("countdownDate", day.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
            countdown.addProperty("daysAway", java.time.temporal.ChronoUnit.DAYS.between(today, day));
            answer.add(countdown);
        }
        return answer;
    }

    /**
     * The calendar's instances from the start of day key_param_calendar_start_day to the end of day
     * key_param_calendar_end_day (0 is today), in the app's ScheduleReminderEvent form; with
     * key_is_filter_reminder_expired, those already over are left out.
     */
    private JsonArray calendarEvents(Bundle in) {
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        Calendar to = (Calendar) from.clone();
        from.add(Calendar.DAY_OF_MONTH, in.getInt("key_param_calendar_start_day"));
        to.add(Calendar.DAY_OF_MONTH, in.getInt("key_param_calendar_end_day") + 1);
        boolean dropEnded = in.getBoolean("key_is_filter_reminder_expired");
        Uri.Builder range = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(range, from.getTimeInMillis());
        ContentUris.appendId(range, to.getTimeInMillis());
        String[] columns = {CalendarContract.Instances._ID, CalendarContract.Instances.CALENDAR_ID,
            CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.TITLE, CalendarContract.Instances.DESCRIPTION,
            CalendarContract.Instances.EVENT_LOCATION, CalendarContract.Instances.BEGIN, CalendarContract.Instances.END,
            CalendarContract.Instances.ALL_DAY, CalendarContract.Events.ACCOUNT_NAME, CalendarContract.Events.ACCOUNT_TYPE};
        JsonArray events = new JsonArray();
        try (Cursor cursor = getContext().getContentResolver().query(range.build(), columns, null, null,
                CalendarContract.Instances.BEGIN)) {
            while (cursor != null && cursor.moveToNext()) {
                if (dropEnded && cursor.getLong(7) < System.currentTimeMillis()) {
                    continue;
                }
                JsonObject event = new JsonObject();
                event.addProperty("instanceID", cursor.getLong(0));
                event.addProperty("calID", cursor.getLong(1));
                event.addProperty("eventID", cursor.getLong(2));
                event.addProperty("title", cursor.getString(3));
                event.addProperty("description", cursor.getString(4));
                event.addProperty("eventLocation", cursor.getString(5));
                event.addProperty("startTime", cursor.getLong(6));
                event.addProperty("endTime", cursor.getLong(7));
                event.addProperty("allDay", cursor.getInt(8));
                event.addProperty("accountName", cursor.getString(9));
                event.addProperty("accountType", cursor.getString(10));
                event.addProperty("checked", checkedEvents.contains(cursor.getLong(2) + "/" + cursor.getLong(1) + "/" + cursor.getLong(6)));
                events.add(event);
            }
        }
        return events;
    }

    /** The newest of the location providers' last fixes, or null without one. */
    private JsonObject lastLocation() {
        LocationManager manager = (LocationManager) getContext().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                last = fix;
            }
        }
        if (last == null) {
            return null;
        }
        JsonObject location = new JsonObject();
        location.addProperty("latitude", last.getLatitude());
        location.addProperty("longitude", last.getLongitude());
        location.addProperty("accuracy", last.getAccuracy());
        location.addProperty("time", last.getTime());
        return location;
    }

    private static boolean inPeriod(JsonObject intention, long now) {
        JsonElement periods = intention.get("periodList");
        if (periods == null || !periods.isJsonArray() || periods.getAsJsonArray().size() == 0) {
            return true;
        }
        for (JsonElement p : periods.getAsJsonArray()) {
            JsonObject period = p.getAsJsonObject();
            if (period.get("startTime").getAsLong() <= now && now < period.get("endTime").getAsLong()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
