/*
 * Holds one date label together with the calendar events filed under it, as built by the booking
 * screens' grouping code.
 */
package com.miui.personalassistant.booking.model;

import com.miui.calendar.event.schema.BaseEvent;

import java.util.List;

public class BaseEventGroup {

    private String date;
    private List<BaseEvent> event;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<BaseEvent> getEvent() {
        return event;
    }

    public void setEvent(List<BaseEvent> event) {
        this.event = event;
    }
}
