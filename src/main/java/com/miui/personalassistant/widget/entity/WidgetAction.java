/*
 * Immutable pairing of an action type code with an id, both set once in the constructor.
 */
package com.miui.personalassistant.widget.entity;

public final class WidgetAction {
    public final int actionType;

    public final long id;

    public WidgetAction(int actionType, long id) {
        this.actionType = actionType;
        this.id = id;
    }
}
