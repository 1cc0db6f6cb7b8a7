package com.miui.miuiwidget.servicedelivery.utils;

/**
 * One interaction with a service card, sent to the intention provider as JSON: the event
 * ("Click", "Expose") and when it started (-1 for a click).
 */
public class EventData {
    public final String event;
    public final long startTime;

    public EventData(String event, long startTime) {
        this.event = event;
        this.startTime = startTime;
    }
}
