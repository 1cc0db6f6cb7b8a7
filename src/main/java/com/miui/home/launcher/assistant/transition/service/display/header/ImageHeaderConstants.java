/*
 * Byte codes for where the header image UI was opened, which OpeAnalysisUtils.getSource maps to
 * source names.
 */
package com.miui.home.launcher.assistant.transition.service.display.header;

public class ImageHeaderConstants {

    public static final byte FROM_DISPLAY_CARD_VIEW = 0;

    public static final byte FROM_APP_SETTING_ACTIVITY = 1;

    private ImageHeaderConstants() {
    }
}
