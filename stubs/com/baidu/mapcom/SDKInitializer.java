// Stand-in for the Baidu map SDK's com.baidu.mapcom.SDKInitializer: starts the SDK with the app's context (kept).
package com.baidu.mapcom;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }
}
