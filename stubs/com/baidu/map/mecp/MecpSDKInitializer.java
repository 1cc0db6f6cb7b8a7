// Stand-in for the Baidu map SDK's com.baidu.map.mecp.MecpSDKInitializer: starts the trip and route part with the app's context (kept).
package com.baidu.map.mecp;

import android.content.Context;

public class MecpSDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }
}
