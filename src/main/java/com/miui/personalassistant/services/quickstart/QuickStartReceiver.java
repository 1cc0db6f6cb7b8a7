/*
 * Broadcast receiver that reads a JSON launch description from the "FunctionLaunch" extra, parses
 * it with JsonUtil and hands the result to QuickStartUtil to start an app.
 */
package com.miui.personalassistant.services.quickstart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.util.JsonUtil;
import com.miui.personalassistant.util.QuickStartUtil;

public class QuickStartReceiver extends BroadcastReceiver {
    private static final String TAG = "QuickStartReceiver";

    public QuickStartReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive intent=" + intent);
        if (intent != null) {
            String flJsonStr = intent.getStringExtra("FunctionLaunch");
            Log.d(TAG, "FunctionLaunch=" + flJsonStr);
            // An absent or empty extra ends handling, and nothing is started.
            if (!TextUtils.isEmpty(flJsonStr)) {
                FunctionLaunch fl = JsonUtil.parseFunction(flJsonStr);
                // This check guards only the log line; the parsed value is passed on below even
                // when it is null.
                if (fl != null) {
                    Log.d(TAG, "function=" + fl.toString());
                }
                QuickStartUtil.startAppByFunction(context, fl);
            }
        }
    }
}
