/*
 * Holds one press's timestamp and its X and Y offsets as plain mutable fields.
 */
package com.miui.personalassistant.homepage.cell.view;

public final class TouchPressInfo {
    public long timestamp;
    public float offsetX;
    public float offsetY;
}
