/*
 * Stand-in for com.xiaomi.ai.api.common.MessageHeader of the AI engine's API library (not served by
 * any registry): the namespace and name every event and instruction header carries.
 */
package com.xiaomi.ai.api.common;

public abstract class MessageHeader<H extends MessageHeader<H>> {
    private String namespace;

    private String name;

    public MessageHeader() {
    }

    public MessageHeader(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    /** namespace + "." + name, e.g. "System.Ping". */
    public String getFullName() {
        return namespace + "." + name;
    }
}
