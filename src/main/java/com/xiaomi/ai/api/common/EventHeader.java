/*
 * Header for outgoing events: it adds a string id, set through a chainable setter, to the
 * namespace and name kept by MessageHeader.
 */
package com.xiaomi.ai.api.common;

/** 请求/事件头。 */
public class EventHeader extends MessageHeader<EventHeader> {

    private String id;

    public EventHeader() {
    }

    public String getId() {
        return id;
    }

    public EventHeader setId(String id) {
        this.id = id;
        return this;
    }

    public EventHeader(String namespace, String name) {
        super(namespace, name);
    }
}
