/*
 * Receives broadcasts and logs each action it gets. Only the LITE_SETTING_CHANGED action is acted
 * on: the key, status and item extras are read and logged, and the status and item are passed to
 * the AssistContentView held by the AssistContentHolder singleton. The key is only logged, and
 * every other action is logged and then ignored.
 */
package com.miui.personalassistant.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appfunctions.y_2;

import com.miui.personalassistant.core.view.AssistContentView;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.entity.ItemInfo;

import widget.host.AssistContentHolder;

public class LiteSettingReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String message = y_2.a("onReceive ", action);
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("LiteSettingReceiver", message);
        if ("com.miui.personalassistant.LITE_SETTING_CHANGED".equals(action)) {
            String stringExtra = intent.getStringExtra("service_key");
            // A missing status extra defaults to false, so an intent without it is handled as a
            // disabled setting.
            boolean booleanExtra = intent.getBooleanExtra("service_status", false);
            // Yields null when the extra is absent, and that null is passed on as the item.
            ItemInfo itemInfo = (ItemInfo) intent.getParcelableExtra("service_item");
            DebugLog.logDebug("LiteSettingReceiver",
                    new StringBuilder("lite setting change, key = ").append(stringExtra).append(" status = ").append(booleanExtra).append(" itemInfo = ")
                    .append(itemInfo).toString());
            AssistContentView assistContentView = AssistContentHolder.getInstance().getAssistContentView();
            // With no view in the holder the change is dropped, not queued.
            if (assistContentView != null) {
                assistContentView.onLiteSettingChanged(booleanExtra, itemInfo);
            }
        }
    }
}
