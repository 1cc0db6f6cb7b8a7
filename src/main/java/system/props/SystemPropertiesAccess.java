/*
 * Looks up the hidden android.os.SystemProperties class and its getInt(String, int) method by
 * reflection, once at class load.
 */
package system.props;

import java.lang.reflect.Method;

public final class SystemPropertiesAccess {

    public static Class systemPropertiesClass;

    public static final Method getIntMethod;

    static {
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
        } catch (Exception e) {
            // On a runtime without the class, both fields stay unresolved.
            systemPropertiesClass = null;
        }

        Method method = null;
        if (systemPropertiesClass != null) {
            try {
                systemPropertiesClass.getMethod("get", String.class, String.class).setAccessible(true);
            } catch (Exception e) {
                //ignore
            }
            try {
                method = systemPropertiesClass.getMethod("getInt", String.class, int.class);
                method.setAccessible(true);
            } catch (Exception e) {
                //ignore
            }
        }
        // Null whenever the lookup failed, so callers must check it before invoking; the method is
        // static, so invoke takes a null receiver.
        getIntMethod = method;
    }
}
