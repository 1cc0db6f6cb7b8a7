// Stand-in for the calendar library's com.miui.calendar.event.schema.FlightEvent: one booked flight (number, airline, cities, airports, terminals, departure and arrival date and time, passenger names), read from its calendar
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

public class FlightEvent extends BaseEvent {
    private static final String TAG = "CalThd:D:FlightEvent";
    private static final String INFO_KEY = "key_flight_info";

    private String flightNum;
    private String flightCompany;
    private String depCity;
    private String arrCity;
    private String depAirport;
    private String arrAirport;
    private String depTerminal;
    private String arrTerminal;
    private String depDate;
    private String depTime;
    private String arrDate;
    private String arrTime;
    private List<String> passengers = new ArrayList<>();

    public FlightEvent() {
        eventType = EventType.TYPE_FLIGHT;
    }

    public static FlightEvent parseFlightEvent(Event event, JSONObject epInfo) {
        FlightEvent e = new FlightEvent();
        fillBaseEvent(e, event, epInfo);
        e.flightNum = epInfo.optString("flightNum", null);
        e.flightCompany = epInfo.optString("flightCompany", null);
        e.depCity = epInfo.optString("depCity", null);
        e.arrCity = epInfo.optString("arrCity", null);
        e.depAirport = epInfo.optString("depAirport", null);
        e.arrAirport = epInfo.optString("arrAirport", null);
        e.depTerminal = epInfo.optString("depTerminal", null);
        e.arrTerminal = epInfo.optString("arrTerminal", null);
        e.depDate = epInfo.optString("depDate", null);
        e.depTime = epInfo.optString("depTime", null);
        e.arrDate = epInfo.optString("arrDate", null);
        e.arrTime = epInfo.optString("arrTime", null);
        JSONArray names = epInfo.optJSONArray("passengers");
        for (int i = 0; names != null && i < names.length(); i++) {
            e.passengers.add(names.optString(i));
        }
        return e;
    }

    public String getFlightNum() {
        return flightNum;
    }

    public void setFlightNum(String flightNum) {
        this.flightNum = flightNum;
    }

    public String getFlightCompany() {
        return flightCompany;
    }

    public void setFlightCompany(String flightCompany) {
        this.flightCompany = flightCompany;
    }

    public String getDepCity() {
        return depCity;
    }

    public void setDepCity(String depCity) {
        this.depCity = depCity;
    }

    public String getArrCity() {
        return arrCity;
    }

    public void setArrCity(String arrCity) {
        this.arrCity = arrCity;
    }

    public String getDepAirport() {
        return depAirport;
    }

    public void setDepAirport(String depAirport) {
        this.depAirport = depAirport;
    }

    public String getArrAirport() {
        return arrAirport;
    }

    public void setArrAirport(String arrAirport) {
        this.arrAirport = arrAirport;
    }

    public String getDepTerminal() {
        return depTerminal;
    }

    public void setDepTerminal(String depTerminal) {
        this.depTerminal = depTerminal;
    }

    public String getArrTerminal() {
        return arrTerminal;
    }

    public void setArrTerminal(String arrTerminal) {
        this.arrTerminal = arrTerminal;
    }

    public String getDepDate() {
        return depDate;
    }

    public void setDepDate(String depDate) {
        this.depDate = depDate;
    }

    public String getDepTime() {
        return depTime;
    }

    public void setDepTime(String depTime) {
        this.depTime = depTime;
    }

    public String getArrDate() {
        return arrDate;
    }

    public void setArrDate(String arrDate) {
        this.arrDate = arrDate;
    }

    public String getArrTime() {
        return arrTime;
    }

    public void setArrTime(String arrTime) {
        this.arrTime = arrTime;
    }

    public List<String> getPassengers() {
        return passengers;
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
            info.put("flightNum", flightNum);
            info.put("flightCompany", flightCompany);
            info.put("depCity", depCity);
            info.put("arrCity", arrCity);
            info.put("depAirport", depAirport);
            info.put("arrAirport", arrAirport);
            info.put("depTerminal", depTerminal);
            info.put("arrTerminal", arrTerminal);
            info.put("depDate", depDate);
            info.put("depTime", depTime);
            info.put("arrDate", arrDate);
            info.put("arrTime", arrTime);
            info.put("passengers", new JSONArray(passengers));
        } catch (JSONException e) {
            Logger.e(TAG, "saveEvent()", e);
            return false;
        }
        generateBaseEP(info);
        return TripStore.save(context, flightNum + " " + depCity + "-" + arrCity, depAirport, toMillis(depDate, depTime), toMillis(arrDate, arrTime), false, INFO_KEY, info);
    }

    @Override
    public String toString() {
        return "FlightEvent{" + "flightNum=" + flightNum + ", " + "flightCompany=" + flightCompany + ", " + "depCity=" + depCity + ", " + "arrCity=" + arrCity + ", " + "depAirport=" + depAirport + ", " + "arrAirport=" + arrAirport + ", " + "depTerminal=" + depTerminal + ", " + "arrTerminal=" + arrTerminal + ", " + "depDate=" + depDate + ", " + "depTime=" + depTime + ", " + "arrDate=" + arrDate + ", " + "arrTime=" + arrTime + '}' + super.toString();
    }
}
