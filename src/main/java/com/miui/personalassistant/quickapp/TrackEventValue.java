package com.miui.personalassistant.quickapp;

import java.util.Map;

/**
 * A quick-app card's track event as its channel message carries it (JSON): the event's category
 * and name and its values. BaseHandler parses it and hands it to MiStatUtil.recordQuickAppCardEvent.
 */
public class TrackEventValue {
    String category;
    String event;
    Map<String, String> params;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
