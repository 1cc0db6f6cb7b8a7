package app.floating;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads a value the app's manifest declares as application meta-data (e.g. "12306MakeChannel").
 */
public final class ChannelUtils {

    private ChannelUtils() {
    }

    /** The meta-data value for key as text, or "" when the app declares none. */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The screen's density in dots per inch, as the display metrics report it (e.g. 440). */
    public static int getPpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
