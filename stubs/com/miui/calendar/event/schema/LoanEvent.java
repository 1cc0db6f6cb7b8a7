// Stand-in for the calendar library's com.miui.calendar.event.schema.LoanEvent: one reminder event of
// the calendar, read from its instance row (Event) and its extra-info JSON (epInfo) the way the
// tree's CountdownEvent and BirthdayEvent read theirs. The JSON keys are the field names.
package com.miui.calendar.event.schema;

import org.json.JSONObject;

public class LoanEvent extends BaseEvent {
    private String bankName;
    private String account;
    private long repaymentTimeMillis;

    public static LoanEvent parseLoanEvent(Event event, JSONObject epInfo) {
        LoanEvent e = new LoanEvent();
        e.eventType = EventType.TYPE_LOAN;
        fillBaseEvent(e, event, epInfo);
        e.bankName = epInfo.optString("bankName");
        e.account = epInfo.optString("account");
        e.repaymentTimeMillis = epInfo.optLong("repaymentTimeMillis");
        return e;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccount() {
        return account;
    }

    public long getRepaymentTimeMillis() {
        return repaymentTimeMillis;
    }
}
