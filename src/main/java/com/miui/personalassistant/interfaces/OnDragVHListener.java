package com.miui.personalassistant.interfaces;

/** A list cell told when the user picks it up for dragging and when the drag ends. */
public interface OnDragVHListener {
    void onItemSelected();

    void onItemFinish();
}
