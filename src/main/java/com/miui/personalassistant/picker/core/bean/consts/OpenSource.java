/*
 * Codes where the picker was opened from: assistant 1, desktop 2, third-party app 3, or -1 when
 * invalid.
 */
package com.miui.personalassistant.picker.core.bean.consts;

public interface OpenSource {

    public static final int OPEN_SOURCE_ASSISTANT = 1;
    public static final int OPEN_SOURCE_DESKTOP = 2;
    public static final int OPEN_SOURCE_INVALID = -1;
    public static final int OPEN_SOURCE_THIRD_APP = 3;
}
