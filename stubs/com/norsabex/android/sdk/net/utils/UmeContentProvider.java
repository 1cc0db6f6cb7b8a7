// Stand-in for the flight SDK's UmeContentProvider (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.utils;

import android.content.Context;

/** The authority under which the host app answers the SDK's bind call. */
public class UmeContentProvider {
    public static String getProviderUri(Context context) {
        return "content://" + context.getPackageName() + ".ume.provider";
    }
}
