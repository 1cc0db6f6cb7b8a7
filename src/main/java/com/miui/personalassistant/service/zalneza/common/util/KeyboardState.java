/*
 * Holds two mutable int heights, both starting at 0, for callers to read and update.
 */
package com.miui.personalassistant.service.zalneza.common.util;

public final class KeyboardState {
    public int usableHeightPrevious = 0;
    public int contentHeight = 0;

    public KeyboardState() {
    }
}
