/*
 * Broadcast receiver that forwards each received intent to SmsService, re-targeted and given the
 * action_parse_sms action, so the broadcast's extras reach the service unchanged.
 */
package com.miui.personalassistant.services.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.MiuiSettings;

import com.miui.personalassistant.config.PALog;

public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is forwarded when the open_personal_assistant system setting is false; an unset
        // setting counts as true.
        if(isOpenPersonalAssistant(context)){
            if(intent != null){
                intent.setClass(context, SmsService.class);
                intent.setAction("action_parse_sms");
                context.startService(intent);
                PALog.d("SmsReceiver","SmsReceiver");
            }
        }

    }

    private boolean isOpenPersonalAssistant(Context context){
        boolean open = MiuiSettings.System.getBoolean(context.getContentResolver(),
                "open_personal_assistant", true);
        return open;
    }
}
