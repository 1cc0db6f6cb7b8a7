/*
 * Looks up android.os.SystemProperties by reflection once, when the class loads, and caches its
 * get(String, String) method in getMethod. If the class or method cannot be found, getMethod stays
 * null, so callers must check it before invoking.
 */
package app.sysprop;

import java.lang.reflect.Method;

public final class SystemPropertiesReflect {
    public static Class systemPropertiesClass;
    public static final Method getMethod;

    static {
        Method method;
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
        } catch (Exception e) {
            systemPropertiesClass = null;
        }
        if (systemPropertiesClass == null) {
            method = null;
        } else {
            try {
                method = systemPropertiesClass.getMethod("get", String.class, String.class);
                try {
                    // A failed setAccessible is ignored; the method found is still kept.
                    method.setAccessible(true);
                } catch (Exception ignored) {
                }
            } catch (Exception ignored) {
                method = null;
            }
            try {
                systemPropertiesClass.getMethod("getInt", String.class, Integer.TYPE).setAccessible(true);
            } catch (Exception ignored) {
            }
        }
        // Every branch above assigns method, as the final field requires.
        getMethod = method;
    }
}
