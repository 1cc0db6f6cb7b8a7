// Stand-in for the flight SDK's code-sentry bean Field (outside code bundled with the app, not served by a
// registry): written from the callers that build it from a scanned field's owner, name and descriptor.
package com.norsabex.check.bean;

/** A field reference: declaring class, name and type. */
public class Field {
    private final String owner;
    private final String name;
    private final String desc;

    public Field(String owner, String name, String desc) {
        this.owner = owner;
        this.name = name;
        this.desc = desc;
    }

    public String getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
