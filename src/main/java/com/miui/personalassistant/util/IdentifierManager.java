package com.miui.personalassistant.util;

import android.content.Context;

import com.miui.personalassistant.utils.DeviceIds;

/**
 * The advertising ids (OAID, VAID) for the older request code; read through DeviceIds.
 */
public final class IdentifierManager {

    private IdentifierManager() {
    }

    public static String getOAID(Context context) {
        return DeviceIds.getOAID(context);
    }

    public static String getVAID(Context context) {
        return DeviceIds.invokeIdMethod(context, DeviceIds.vaidKey);
    }
}
