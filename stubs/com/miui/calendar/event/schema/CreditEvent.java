// Stand-in for the calendar library's com.miui.calendar.event.schema.CreditEvent: one reminder event of
// the calendar, read from its instance row (Event) and its extra-info JSON (epInfo) the way the
// tree's CountdownEvent and BirthdayEvent read theirs. The JSON keys are the field names.
package com.miui.calendar.event.schema;

import org.json.JSONObject;

public class CreditEvent extends BaseEvent {
    private String bankName;
    private String account;
    private long repaymentTime;

    public static CreditEvent parseCreditEvent(Event event, JSONObject epInfo) {
        CreditEvent e = new CreditEvent();
        e.eventType = EventType.TYPE_CREDIT;
        fillBaseEvent(e, event, epInfo);
        e.bankName = epInfo.optString("bankName");
        e.account = epInfo.optString("account");
        e.repaymentTime = epInfo.optLong("repaymentTime");
        return e;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccount() {
        return account;
    }

    public long getRepaymentTime() {
        return repaymentTime;
    }
}
