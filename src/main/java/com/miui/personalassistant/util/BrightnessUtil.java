/*
 * Converts between the 0–255 brightness scale and the window's brightness value, and reads the
 * system brightness setting.
 */
package com.miui.personalassistant.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.miui.personalassistant.config.PALog;

public class BrightnessUtil {

    public static final int MAX_BRIGHTNESS = 255;
    private static final String TAG ="BrightnessUtil";

    private BrightnessUtil(){
    }

    public static void setScreenBrightness(Window window, float brightness) {
        PALog.i(TAG, "setScreenBrightness...progress="+brightness);

        if(window == null ){
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Scales a 0–255 value to the window's 0–1 fraction; for example, 128 becomes about 0.502.
        // Values outside the range are passed on without clamping.
        float curBrightnessValue = brightness / MAX_BRIGHTNESS;
        lp.screenBrightness = curBrightnessValue;
        window.setAttributes(lp);
    }

    public static int getScreenBrightness(Context context) {
        PALog.i(TAG, "getScreenBrightness..."+context);

        if(context == null ){
            return 0;
        }
        int nowBrightnessValue = 0;
        ContentResolver resolver = context.getContentResolver();
        try {
            // Returns the raw system setting. If the setting is missing, the exception is printed
            // and 0 is returned, the same result as for a null context.
            nowBrightnessValue = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

}
