// Stand-in for the app-market SDK's FloatCardManager (com.market.sdk): hands an app's download link to whichever market app on the device opens it.
package com.market.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.market.sdk.utils.SdkContext;

public class FloatCardManager {
    private static final String TAG = "FloatCardManager";

    /**
     * Opens the link in the app that handles it (the market app on a phone). False when no app
     * takes it or the SDK has no context yet.
     */
    public boolean downloadByFloat(String link) {
        Context context = SdkContext.getContext();
        if (context == null || link == null || link.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Log.w(TAG, "downloadByFloat: no app opens " + link);
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
