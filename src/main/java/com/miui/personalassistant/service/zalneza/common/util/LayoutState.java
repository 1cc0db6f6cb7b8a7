/*
 * Heights kept between layout passes for SoftKeyboardLayoutListener: the frame's latest height and
 * the last visible display height.
 */
package com.miui.personalassistant.service.zalneza.common.util;

public final class LayoutState {
    public int frameHeight;
    public int usableHeightPrevious;
}
