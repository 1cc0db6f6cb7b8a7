// Stand-in for the calendar library's com.miui.calendar.event.schema.TrainPassenger: one passenger of a
// train ride (name, carriage and seat number), kept in the ride's extra-info JSON.
package com.miui.calendar.event.schema;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainPassenger {
    private String name;
    private String carriageNum;
    private String seatNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCarriageNum() {
        return carriageNum;
    }

    public void setCarriageNum(String carriageNum) {
        this.carriageNum = carriageNum;
    }

    public String getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(String seatNum) {
        this.seatNum = seatNum;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("name", name).put("carriageNum", carriageNum).put("seatNum", seatNum);
    }

    static TrainPassenger fromJson(JSONObject o) {
        TrainPassenger p = new TrainPassenger();
        p.name = o.optString("name", null);
        p.carriageNum = o.optString("carriageNum", null);
        p.seatNum = o.optString("seatNum", null);
        return p;
    }
}
