/*
 * Names four drag directions: two horizontal and two vertical.
 */
package com.miui.personalassistant.homepage.cell.drag;

public enum DragDirection {
    LEFT,
    RIGHT,
    UP,
    BOTTOM
}
