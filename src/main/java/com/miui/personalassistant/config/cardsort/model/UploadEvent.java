package com.miui.personalassistant.config.cardsort.model;

import com.miui.calendar.event.schema.BaseEvent;

/**
 * One calendar event as the card-sort service receives it: its id, type and times, plus the one
 * field of its type that CardSortUtil copies (all-day for a local event, the arrival for a flight
 * or train, the name of a hotel or movie). Serialised with fastjson, so it keeps a bean form.
 */
public class UploadEvent {
    private long id;
    private int eventType;
    private long startTimeMillis;
    private long endTimeMillis;
    private boolean allDay;
    private String arrival;
    private String name;

    public UploadEvent() {
    }

    public UploadEvent(BaseEvent event) {
        id = event.getId();
        eventType = event.getEventType();
        startTimeMillis = event.getStartTimeMillis();
        endTimeMillis = event.getEndTimeMillis();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public void setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public String getArrival() {
        return arrival;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
