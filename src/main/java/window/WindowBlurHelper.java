package window;

import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.miui.personalassistant.utils.AppLog2;

import java.lang.reflect.Field;

/**
 * Helper for blur
 */
public final class WindowBlurHelper {

    // <editor-fold desc="Constants.">
    public static final int DEFAULT_VALUE = 0;
    // </editor-fold>

    public static final WindowManager.LayoutParams applyBlurRatio(Window taskWindow, Float value) {
        // Returns null when the window or its attributes are missing, so callers must check the
        // result before using it.
        if (taskWindow == null || taskWindow.getAttributes() == null || TextUtils.isEmpty("blurRatio")) {
            return null;
        }

        try {
            WindowManager.LayoutParams attr = taskWindow.getAttributes();
            // The field is looked up by reflection on the runtime attributes class. A missing
            // field or an unsuitable value type is caught below, and null is returned.
            Field miuiCustomParamsField = attr.getClass().getDeclaredField("blurRatio");
            miuiCustomParamsField.setAccessible(true);
            miuiCustomParamsField.set(attr, value);
            // This is the window's own attributes object, changed in place. Applying it back to
            // the window is left to the caller.
            return attr;
        } catch (Exception e) {
            String message = "reflectSetWindowAttributes failed, field: blurRatio, value: " + value;
            boolean debug = AppLog2.DEBUG;
            Log.w("a", message, e);
        }
        return null;
    }
}
