/*
 * Writes a blurRatio field into a window's layout params through reflection, returning the changed
 * params, or null when the window, its attributes or the write fails.
 */
package window;

import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public final class WindowBlurUtils {
    public static final int DEFAULT_VALUE = 0;

    /**
     * 通过反射设置窗口属性中的 blurRatio
     *
     * @param window window
     * @param value value
     * @return 修改后的窗口属性，失败时返回 null
     */
    public static WindowManager.LayoutParams setWindowBlurRatio(Window window, Float value) {
        if (window == null) return null;
        if (window.getAttributes() == null) return null;
        if (TextUtils.isEmpty("blurRatio")) return null;

        try {
            // The object from getAttributes is changed in place; setAttributes is never called
            // here, so applying the change is left to the caller.
            WindowManager.LayoutParams params = window.getAttributes();
            Class clz = params.getClass();
            Field field = clz.getDeclaredField("blurRatio");
            field.setAccessible(true);
            field.set(params, value);
            return params;
        } catch (Exception e) {
            Log.w("a", "reflectSetWindowAttributes failed, field: " + "blurRatio" + ", value: " + value, e);
            return null;
        }
    }
}
