// Stand-in for the calendar library's com.miui.calendar.event.schema.HotelEvent: one booked hotel stay (hotel, address, phone, check-in and check-out dates), read from its calendar
// row (Event) and its extra-info JSON (keys are the field names), stored back through TripStore.
package com.miui.calendar.event.schema;

import android.content.Context;
import android.text.TextUtils;

import com.miui.calendar.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HotelEvent extends BaseEvent {
    private static final String TAG = "CalThd:D:HotelEvent";
    private static final String INFO_KEY = "key_hotel_info";

    private String hotelName;
    private String address;
    private String phoneNum;
    private String checkInDate;
    private String checkOutDate;

    public HotelEvent() {
        eventType = EventType.TYPE_HOTEL;
    }

    public static HotelEvent parseHotelEvent(Event event, JSONObject epInfo) {
        HotelEvent e = new HotelEvent();
        fillBaseEvent(e, event, epInfo);
        e.hotelName = epInfo.optString("hotelName", null);
        e.address = epInfo.optString("address", null);
        e.phoneNum = epInfo.optString("phoneNum", null);
        e.checkInDate = epInfo.optString("checkInDate", null);
        e.checkOutDate = epInfo.optString("checkOutDate", null);
        return e;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public void setCheckOutDate(String checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    /** A date ("yyyy-MM-dd") and optional time ("HH:mm:ss") as millis, 0 if unreadable. */
    static long toMillis(String date, String time) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            String t = TextUtils.isEmpty(time) ? DEFAULT_TIME : time;
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date + " " + t).getTime();
        } catch (ParseException e) {
            Logger.e(TAG, "toMillis()", e);
            return 0;
        }
    }

    @Override
    public boolean saveEvent(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("hotelName", hotelName);
            info.put("address", address);
            info.put("phoneNum", phoneNum);
            info.put("checkInDate", checkInDate);
            info.put("checkOutDate", checkOutDate);
        } catch (JSONException e) {
            Logger.e(TAG, "saveEvent()", e);
            return false;
        }
        generateBaseEP(info);
        return TripStore.save(context, hotelName, address, toMillis(checkInDate, null), toMillis(checkOutDate, null), true, INFO_KEY, info);
    }

    @Override
    public String toString() {
        return "HotelEvent{" + "hotelName=" + hotelName + ", " + "address=" + address + ", " + "phoneNum=" + phoneNum + ", " + "checkInDate=" + checkInDate + ", " + "checkOutDate=" + checkOutDate + '}' + super.toString();
    }
}
