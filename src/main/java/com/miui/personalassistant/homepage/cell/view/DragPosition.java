/*
 * Plain holder for a drag's x and y offsets and a timestamp, with no logic.
 */
package com.miui.personalassistant.homepage.cell.view;

public final class DragPosition {
    public float offsetX;
    public float offsetY;
    public long timestamp;

    public DragPosition() {
    }
}
