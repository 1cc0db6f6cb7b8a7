/*
 * Two byte source codes, 0 and 1; the private constructor prevents instances.
 */
package com.miui.personalassistant.operation;

public class ImageHeaderConstants {

    public final static byte
            FROM_DISPLAY_CARD_VIEW = 0,
            FROM_APP_SETTING_ACTIVITY = 1;

    private ImageHeaderConstants() {}

}
