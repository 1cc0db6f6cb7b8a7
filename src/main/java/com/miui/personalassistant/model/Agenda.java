/*
 * Holds one calendar agenda entry and converts it between an Android Cursor row, a JSONObject and
 * this object. cursor2json copies the current row into JSON under the provider's column names.
 * json2Object reads that JSON back into a new Agenda through the setters, so the two methods must
 * agree on every key. The JSON form lets an entry be stored or passed along without keeping the
 * cursor open.
 */
package com.miui.personalassistant.model;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class Agenda {

    private boolean allDay;
    /**
     * Text that the allDay column holds for an all-day event. json2Object sets allDay to true only
     * on an exact match, so "0", an empty string or a missing key all give false.
     */
    private static final String ALL_DAY = "1";
    private long begin;
    private long end;
    private String title;
    private String eventLocation;
    private long eventId;
    private int startDay;
    private int endDay;
    private int displayColor;
    private int selfAttendeeStatus;
    private String calendarDisplayName;
    private String customAppPackage;
    private String accountName;
    private String accountType;

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public int getDisplayColor() {
        return displayColor;
    }

    public void setDisplayColor(int displayColor) {
        this.displayColor = displayColor;
    }

    public int getSelfAttendeeStatus() {
        return selfAttendeeStatus;
    }

    public void setSelfAttendeeStatus(int selfAttendeeStatus) {
        this.selfAttendeeStatus = selfAttendeeStatus;
    }

    public String getCalendarDisplayName() {
        return calendarDisplayName;
    }

    public void setCalendarDisplayName(String calendarDisplayName) {
        this.calendarDisplayName = calendarDisplayName;
    }

    public String getCustomAppPackage() {
        return customAppPackage;
    }

    public void setCustomAppPackage(String customAppPackage) {
        this.customAppPackage = customAppPackage;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Reads only the row the cursor is positioned on, so the caller moves the cursor first; this
     * method neither moves nor closes it. Each value is fetched by looking up its column index by
     * name, so the query's projection has to include all fourteen columns read here.
     */
    public static JSONObject cursor2json(Cursor cursor) {
        JSONObject json = new JSONObject();
        try{
            // allDay is stored as the column's text rather than as a boolean, which is why
            // json2Object compares it against ALL_DAY.
            json.put("allDay",cursor.getString(cursor.getColumnIndex("allDay")));
            json.put("begin",cursor.getLong(cursor.getColumnIndex("begin")));
            json.put("end",cursor.getLong(cursor.getColumnIndex("end")));
            // org.json removes a key whose value is put as null, so a null text column is simply
            // absent from the result.
            json.put("title",cursor.getString(cursor.getColumnIndex("title")));
            json.put("eventLocation",cursor.getString(cursor.getColumnIndex("eventLocation")));
            json.put("event_id",cursor.getLong(cursor.getColumnIndex("event_id")));
            json.put("startDay",cursor.getInt(cursor.getColumnIndex("startDay")));
            json.put("endDay",cursor.getInt(cursor.getColumnIndex("endDay")));
            json.put("displayColor",cursor.getInt(cursor.getColumnIndex("displayColor")));
            json.put("selfAttendeeStatus",cursor.getInt(cursor.getColumnIndex("selfAttendeeStatus")));
            json.put("calendar_displayName",cursor.getString(cursor.getColumnIndex("calendar_displayName")));
            json.put("customAppPackage",cursor.getString(cursor.getColumnIndex("customAppPackage")));
            json.put("account_name",cursor.getString(cursor.getColumnIndex("account_name")));
            json.put("account_type",cursor.getString(cursor.getColumnIndex("account_type")));

        }catch(JSONException e){
            // On a JSONException the stack trace is printed and the object built up to that point
            // is returned, so callers may get fewer keys.
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Builds a fresh Agenda from JSON in the shape cursor2json produces. The opt getters do not
     * throw, so a missing key gives 0 for numbers and an empty string for text rather than null.
     */
    public static Agenda json2Object(JSONObject json) {
        Agenda agenda = new Agenda();

        agenda.setAllDay(ALL_DAY.equals(json.optString("allDay")));
        agenda.setBegin(json.optLong("begin"));
        agenda.setEnd(json.optLong("end"));
        agenda.setTitle(json.optString("title"));
        agenda.setEventLocation(json.optString("eventLocation"));
        // The id comes from the event_id key that cursor2json writes, which follows the provider's
        // column name rather than the field name.
        agenda.setEventId(json.optLong("event_id"));
        agenda.setStartDay(json.optInt("startDay"));
        agenda.setEndDay(json.optInt("endDay"));
        agenda.setDisplayColor(json.optInt("displayColor"));
        agenda.setSelfAttendeeStatus(json.optInt("selfAttendeeStatus"));
        agenda.setCalendarDisplayName(json.optString("calendar_displayName"));
        agenda.setCustomAppPackage(json.optString("customAppPackage"));
        agenda.setAccountName(json.optString("account_name"));
        agenda.setAccountType(json.optString("account_type"));

        return agenda;
    }

}
