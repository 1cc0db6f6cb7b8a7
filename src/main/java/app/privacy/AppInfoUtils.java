/*
 * Reads the app's version name and tests one flag bit on an intent, and logs the error on any
 * failure.
 */
package app.privacy;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

import com.miui.personalassistant.utils.ReflectUtils;

public class AppInfoUtils {
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("Privacy_PackageUtils", "Exception", e);
            // A failure, such as a missing package, yields an empty string instead of an
            // exception.
            return "";
        }
    }

    public static boolean hasMiuiFlagSet(Intent intent) {
        int miuiFlags;
        if (intent != null) {
            try {
                // getMiuiFlags is called by reflection through ReflectUtils, and any exception,
                // such as the method being absent, falls back to 0.
                miuiFlags = (Integer) ReflectUtils.invokeMethod(Intent.class, intent, "getMiuiFlags", int.class, new Class[0]);
            } catch (Exception e) {
                Log.e("IntentUtils", " getMiuiFlags error: " + e);
                miuiFlags = 0;
            }
        } else {
            miuiFlags = 0;
        }
        // Tests bit 16 (0x10): flags 0x18 give true and 0x08 give false, and a null intent always
        // gives false.
        return (miuiFlags & 16) != 0;
    }
}
