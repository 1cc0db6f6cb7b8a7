// Stand-in for the flight SDK's code-sentry bean TargetFieldNode (outside code bundled with the app, not
// served by a registry): written from the callers that fill it from a scanned field.
package com.norsabex.check.bean;

/** One field of a scanned class and its constant value (null when it has none). */
public class TargetFieldNode {
    private Field field;
    private Object cst;

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public Object getCst() {
        return cst;
    }

    public void setCst(Object cst) {
        this.cst = cst;
    }
}
