/*
 * Stand-in for com.xiaomi.ai.api.common.Event of the AI engine's API library (not served by any
 * registry): a message from the client to the engine, built with APIUtils.buildEvent.
 */
package com.xiaomi.ai.api.common;

import java.util.List;

public class Event extends Message<EventHeader, EventPayload> {

    /** Client state events sent along with this one; left out of the JSON when null. */
    private List<Event> context;

    public Event() {
    }

    public Event(EventHeader header, EventPayload payload) {
        super(header, payload);
    }

    public String getId() {
        return getHeader().getId();
    }

    public List<Event> getContext() {
        return context;
    }

    public Event setContext(List<Event> context) {
        this.context = context;
        return this;
    }
}
