// Stand-in for the calendar library's com.miui.calendar.event.schema.TrainEvent: one booked train ride (train number, stations, departure and arrival date and time, passengers with their seats), read from its calendar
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

public class TrainEvent extends BaseEvent {
    private static final String TAG = "CalThd:D:TrainEvent";
    private static final String INFO_KEY = "key_train_info";

    private String trainNum;
    private String depStation;
    private String arrStation;
    private String depDate;
    private String depTime;
    private String arrDate;
    private String arrTime;
    private List<TrainPassenger> passengers = new ArrayList<>();

    public TrainEvent() {
        eventType = EventType.TYPE_TRAIN;
    }

    public static TrainEvent parseTrainEvent(Event event, JSONObject epInfo) {
        TrainEvent e = new TrainEvent();
        fillBaseEvent(e, event, epInfo);
        e.trainNum = epInfo.optString("trainNum", null);
        e.depStation = epInfo.optString("depStation", null);
        e.arrStation = epInfo.optString("arrStation", null);
        e.depDate = epInfo.optString("depDate", null);
        e.depTime = epInfo.optString("depTime", null);
        e.arrDate = epInfo.optString("arrDate", null);
        e.arrTime = epInfo.optString("arrTime", null);
        JSONArray list = epInfo.optJSONArray("passengers");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject p = list.optJSONObject(i);
            if (p != null) {
                e.passengers.add(TrainPassenger.fromJson(p));
            }
        }
        return e;
    }

    public String getTrainNum() {
        return trainNum;
    }

    public void setTrainNum(String trainNum) {
        this.trainNum = trainNum;
    }

    public String getDepStation() {
        return depStation;
    }

    public void setDepStation(String depStation) {
        this.depStation = depStation;
    }

    public String getArrStation() {
        return arrStation;
    }

    public void setArrStation(String arrStation) {
        this.arrStation = arrStation;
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

    public List<TrainPassenger> getPassengers() {
        return passengers;
    }

    public void addPassenger(TrainPassenger passenger) {
        passengers.add(passenger);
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
            info.put("trainNum", trainNum);
            info.put("depStation", depStation);
            info.put("arrStation", arrStation);
            info.put("depDate", depDate);
            info.put("depTime", depTime);
            info.put("arrDate", arrDate);
            info.put("arrTime", arrTime);
            JSONArray list = new JSONArray();
            for (TrainPassenger p : passengers) {
                list.put(p.toJson());
            }
            info.put("passengers", list);
        } catch (JSONException e) {
            Logger.e(TAG, "saveEvent()", e);
            return false;
        }
        generateBaseEP(info);
        return TripStore.save(context, trainNum + " " + depStation + "-" + arrStation, depStation, toMillis(depDate, depTime), toMillis(arrDate, arrTime), false, INFO_KEY, info);
    }

    @Override
    public String toString() {
        return "TrainEvent{" + "trainNum=" + trainNum + ", " + "depStation=" + depStation + ", " + "arrStation=" + arrStation + ", " + "depDate=" + depDate + ", " + "depTime=" + depTime + ", " + "arrDate=" + arrDate + ", " + "arrTime=" + arrTime + '}' + super.toString();
    }
}
