package com.miui.personalassistant.interfaces;

/** An adapter whose items the user reorders by dragging: the item at from now stands at to. */
public interface OnItemMoveListener {
    void onItemMove(int from, int to);
}
