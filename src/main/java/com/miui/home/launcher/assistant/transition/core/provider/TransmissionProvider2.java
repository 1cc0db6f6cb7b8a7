/*
 * Static shortcut that forwards a service call to the TransmissionProvider singleton, always with
 * the "method_next" category and with the requested method name passed last.
 */
package com.miui.home.launcher.assistant.transition.core.provider;

import android.content.Context;

import com.miui.home.launcher.assistant.provider.TransmissionProvider;

public final class TransmissionProvider2 {

    public static final String METHOD_NEXT_CATAGORY  = "method_next";

    public static void invokeService(Context context, String method, String... entities) {
        TransmissionProvider.getInstance(context).invokeService(entities, METHOD_NEXT_CATAGORY, null, method);
    }

}
