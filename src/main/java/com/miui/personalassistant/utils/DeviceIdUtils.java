package com.miui.personalassistant.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * The system id provider under the names these callers use; answered by IdentifierHelper.
 */
public final class DeviceIdUtils {

    public static final Class<?> idProviderClass = IdentifierHelper.idProviderClass;
    public static final Object idProviderInstance = IdentifierHelper.idProviderInstance;
    public static final Method getVaidMethod = IdentifierHelper.getVaidMethod;

    private DeviceIdUtils() {
    }

    public static String invokeIdMethod(Context context, Method method) {
        return IdentifierHelper.invokeIdMethod(context, method);
    }

    public static String getOaid(Context context) {
        return IdentifierHelper.getOaid(context);
    }

    public static String getMiuiVersionName() {
        return IdentifierHelper.getMiuiVersionName();
    }
}
