// Stand-in for the calendar library's com.miui.calendar.event.schema.ElectricityBillEvent: one reminder event of
// the calendar, read from its instance row (Event) and its extra-info JSON (epInfo) the way the
// tree's CountdownEvent and BirthdayEvent read theirs. The JSON keys are the field names.
package com.miui.calendar.event.schema;

import org.json.JSONObject;

public class ElectricityBillEvent extends BaseEvent {
    private String account;

    public static ElectricityBillEvent parseElectricityBillEvent(Event event, JSONObject epInfo) {
        ElectricityBillEvent e = new ElectricityBillEvent();
        e.eventType = EventType.TYPE_ELECTRICITY_BILL;
        fillBaseEvent(e, event, epInfo);
        e.account = epInfo.optString("account");
        return e;
    }

    public String getAccount() {
        return account;
    }
}
