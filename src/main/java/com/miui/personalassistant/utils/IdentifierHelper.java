/*
 * Resolves a platform identifier provider by reflection once, at class load, and exposes its OAID
 * through getOaid via invokeIdMethod. It also builds a MIUI version label from a system property
 * and build flags. Handles found before a failing reflection step are kept, and any handle after
 * it stays null.
 */
package com.miui.personalassistant.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

import miuix.core.util.SystemProperties;

public final class IdentifierHelper {
    public static final Class<?> idProviderClass;
    public static final Object idProviderInstance;
    public static final Method getOaidMethod;
    public static final Method getVaidMethod;

    static {
        Class<?> cls = null;
        Method oaidMethod = null;
        Method vaidMethod = null;
        Object instance = null;
        try {
            cls = Class.forName("com.android.id.impl.IdProviderImpl");
            instance = cls.newInstance();
            // The getUDID and getAAID results are thrown away, but a missing getUDID still throws
            // and skips the later lookups, leaving getOAID and getVAID null.
            cls.getMethod("getUDID", Context.class);
            oaidMethod = cls.getMethod("getOAID", Context.class);
            vaidMethod = cls.getMethod("getVAID", Context.class);
            cls.getMethod("getAAID", Context.class);
        } catch (Exception e) {
            Log.e("IdentifierManager", "reflect exception!", e);
        }
        idProviderClass = cls;
        getOaidMethod = oaidMethod;
        getVaidMethod = vaidMethod;
        idProviderInstance = instance;
    }

    public static String invokeIdMethod(Context context, Method method) {
        // Gives null for a missing instance or method, a failed invoke, or a null id.
        if (idProviderInstance == null || method == null) {
            return null;
        }
        try {
            Object id = method.invoke(idProviderInstance, context);
            if (id != null) {
                return (String) id;
            }
        } catch (Exception e) {
            Log.e("IdentifierManager", "invoke exception!", e);
        }
        return null;
    }

    public static String getOaid(Context context) {
        // A missing class or instance gives an empty string, while a missing method or a failed
        // call gives null from invokeIdMethod, so callers must handle both.
        if (idProviderClass == null || idProviderInstance == null) {
            return "";
        }
        return invokeIdMethod(context, getOaidMethod);
    }

    public static String getMiuiVersionName() {
        try {
            return SystemProperties.get("ro.miui.ui.version.name") + "-" + (miui.os.Build.IS_ALPHA_BUILD ? "alpha" : miui.os.Build.IS_DEVELOPMENT_VERSION ? "dev" : "stable") + "-" + Build.VERSION.INCREMENTAL;
        } catch (Exception e) {
            Log.e("IdentifierManager", "getMIUIVersionName error", e);
            return null;
        }
    }
}
