/*
 * Broadcast receiver that refreshes card status through CardStatusUtil.updateCardStatus whenever
 * it receives an intent.
 */
package com.miui.personalassistant.services.cardstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.CardStatusUtil;

public class CardStatusReceiver extends BroadcastReceiver {
    private static final String TAG = "CardStatusReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        PALog.i(TAG, "onReceive..." + intent);
        // Only null context or intent skips the update; the broadcast's action and extras are not
        // read.
        if (context != null && intent != null) {
            CardStatusUtil.updateCardStatus(context);
        }
    }
}
