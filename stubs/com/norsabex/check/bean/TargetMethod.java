// Stand-in for the flight SDK's code-sentry bean TargetMethod (outside code bundled with the app, not
// served by a registry): written from the callers that fill it from a scanned method and sort the list.
package com.norsabex.check.bean;

/** One method of a scanned class; methods sort by name, then owner, then prototype. */
public class TargetMethod implements Comparable<TargetMethod> {
    private String name;
    private String owner;
    private Proto proto;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Proto getProto() {
        return proto;
    }

    public void setProto(Proto proto) {
        this.proto = proto;
    }

    @Override
    public int compareTo(TargetMethod other) {
        int result = Proto.compare(name, other.name);
        if (result == 0) {
            result = Proto.compare(owner, other.owner);
        }
        if (result == 0) {
            if (proto == null || other.proto == null) {
                result = proto == null ? (other.proto == null ? 0 : -1) : 1;
            } else {
                result = proto.compareTo(other.proto);
            }
        }
        return result;
    }
}
