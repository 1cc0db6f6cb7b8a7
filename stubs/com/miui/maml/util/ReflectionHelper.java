// Stand-in for the MAML engine's ReflectionHelper: calls a method of an object by its name and
// parameter types (the views' hidden material setters); a method the object lacks, or a failed
// call, is logged and gives null.
package com.miui.maml.util;

import java.lang.reflect.Method;

public final class ReflectionHelper {
    private ReflectionHelper() {
    }

    public static Object callObjectMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            Method method = obj.getClass().getMethod(methodName, parameterTypes);
            return method.invoke(obj, args);
        } catch (Exception e) {
            MamlLog.w("ReflectionHelper", "callObjectMethod " + methodName + " failed: " + e);
            return null;
        }
    }
}
