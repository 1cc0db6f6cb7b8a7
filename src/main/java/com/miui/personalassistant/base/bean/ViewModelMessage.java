/*
 * Mutable holder that pairs an int action with any payload object; every new message starts
 * active.
 */
package com.miui.personalassistant.base.bean;

public class ViewModelMessage {
    public int action;
    public Object data;
    public boolean isActive;

    public ViewModelMessage(int action, Object data) {
        this.action = action;
        this.data = data;
        isActive = true;
    }
}
