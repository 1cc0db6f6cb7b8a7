// Stand-in for the app-market SDK's SdkContext (com.market.sdk.utils): the application context the SDK works with, set by the app at start.
package com.market.sdk.utils;

import android.content.Context;

public class SdkContext {
    public static Context context;

    public static Context getContext() {
        return context;
    }
}
