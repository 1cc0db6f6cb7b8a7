/*
 * Chooses a check mark drawable from four sizes, either by direct index or from the system scale
 * mode.
 */
package com.miui.home.launcher.assistant.ui.widget.note;

import android.content.Context;
import android.content.res.MiuiConfiguration;
import android.graphics.drawable.Drawable;

import com.miui.internal.R;

public class Theme {
    private static final int[] CHECKBOX_LIGHT_RESOURCES = {R.drawable.ic_check_small, R.drawable.ic_check_normal, R.drawable.ic_check_large, R.drawable.ic_check_super};

    public static int getCheckMarkResource(int index) {
        // The index must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
        return CHECKBOX_LIGHT_RESOURCES[index];
    }

    public static Drawable getCheckMarkResource(Context context, int index) {
        // Pick the check mark size matching the system font scale mode
        float scaleMode = MiuiConfiguration.getScaleMode();
        int resourceIndex;
        // Scale modes 14, 13 and 12 select indexes 3, 2 and 0; every other value uses index 1.
        if (scaleMode == 14.0f) {
            resourceIndex = 3;
        } else if (scaleMode == 13.0f) {
            resourceIndex = 2;
        } else if (scaleMode == 12.0f) {
            resourceIndex = 0;
        } else {
            resourceIndex = 1;
        }
        return context.getResources().getDrawable(getCheckMarkResource(resourceIndex));
    }
}
