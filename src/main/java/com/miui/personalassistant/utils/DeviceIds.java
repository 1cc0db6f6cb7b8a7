package com.miui.personalassistant.utils;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * The device's advertising and device identifiers, read from the system's id provider
 * (com.android.id.impl.IdProviderImpl) that IdentifierHelper looks up by reflection. Where the
 * provider or a method is missing the ids read as null (getOAID, getOaid: "").
 */
public final class DeviceIds {

    private static final String TAG = "IdentifierManager";

    public static final Object LOCK = new Object();

    /** The provider class and its instance, under each name the callers use. */
    public static final Class<?> idProvider;
    public static final Object idProviderInstance;
    public static final Class<?> providerClass;
    public static final Object provider;
    public static final Class<?> primaryKey;
    public static final Object secondaryKey;

    public static final Method oaidMethod;
    /** getVAID(Context). */
    public static final Method vaidKey;
    /** getAAID(Context). */
    public static final Method extraIdMethod;
    /** getUDID(Context): the device id that keys the widget sync rows. */
    public static final Method rowKeySource;

    static {
        Class<?> cls = IdentifierHelper.idProviderClass;
        Method udid = null;
        Method aaid = null;
        if (cls != null) {
            try {
                udid = cls.getMethod("getUDID", Context.class);
                aaid = cls.getMethod("getAAID", Context.class);
            } catch (Exception e) {
                Log.e(TAG, "reflect exception!", e);
            }
        }
        idProvider = providerClass = primaryKey = cls;
        idProviderInstance = provider = secondaryKey = IdentifierHelper.idProviderInstance;
        oaidMethod = IdentifierHelper.getOaidMethod;
        vaidKey = IdentifierHelper.getVaidMethod;
        extraIdMethod = aaid;
        rowKeySource = udid;
    }

    private DeviceIds() {
    }

    /** The method's String result, or null for a missing provider or method or any failure. */
    public static String invokeIdMethod(Context context, Method method) {
        return IdentifierHelper.invokeIdMethod(context, method);
    }

    public static String getOAID(Context context) {
        String oaid = invokeIdMethod(context, oaidMethod);
        return oaid == null ? "" : oaid;
    }

    public static String getOaid(Context context) {
        return getOAID(context);
    }

    public static String getVaid(Context context, Method method) {
        return invokeIdMethod(context, method);
    }

    public static String getRowKey(Context context, Method method) {
        return invokeIdMethod(context, method);
    }

    public static String getDeviceId(Context context) {
        return invokeIdMethod(context, rowKeySource);
    }

    /** The id the analytics events are keyed by: the OAID. */
    public static String getGuid(Context context) {
        return getOAID(context);
    }

    /** System UI version name and build incremental, e.g. "V140-V14.0.3.0". */
    public static String getMiuiVersion() {
        return SystemProperties.get("ro.miui.ui.version.name", "") + "-" + Build.VERSION.INCREMENTAL;
    }
}
