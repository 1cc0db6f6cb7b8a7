/*
 * Handles the local broadcast that carries a bracelet authentication result for a
 * FlybirdEventHandler, reading the "result" extra as JSON. For code 100 it marks the handler's
 * dialog verified. It then either shows a success text and dismisses the dialog, or fires a Bncb
 * event with status "0003". After that it posts a bus message with the result data after 1200 ms.
 * Any other code shows a failure text in the dialog, picks a tip string by code and fires Bncb
 * with status "0005". Both paths unregister the receiver from LocalBroadcastManager and clear the
 * handler's dialog field after dismissing it.
 */
package com.alipay.android.app.flybird.ui.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;

import com.alipay.android.app.flybird.ui.event.FlybirdActionType.Type;
import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.msgbus.core.BusMessage;
import com.alipay.android.app.msgbus.core.MessageBus;
import com.alipay.android.app.plugin.manager.PluginManager;
import com.alipay.android.app.statistic.StatisticCollector;
import com.alipay.android.app.util.JsonUtils;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

class BlReceiver extends BroadcastReceiver {
    final FlybirdEventHandler this$0;
    final boolean val$isNativeValidate;
    final FlybirdIFormShower val$currentFormShower;
    /**
     * Index 1 is sent as the "name" value and index 3 is the key for the result's "data", so the
     * array needs at least four elements.
     */
    final String[] val$actionParams;
    final String val$wearableFwd;
    final JSONObject val$paramJo;

    BlReceiver(FlybirdEventHandler flybirdEventHandler, boolean isNativeValidate, FlybirdIFormShower currentFormShower, String[] actionParams, String wearableFwd, JSONObject paramJo) {
        this.this$0 = flybirdEventHandler;
        this.val$isNativeValidate = isNativeValidate;
        this.val$currentFormShower = currentFormShower;
        this.val$actionParams = actionParams;
        this.val$wearableFwd = wearableFwd;
        this.val$paramJo = paramJo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The extra is parsed before the action is checked, so it is read for every broadcast this
        // receiver gets.
        JSONObject resultJson = new JSONObject(intent.getStringExtra("result"));
        if (TextUtils.equals(action, "bracelet_authenticate_result")) {
            int resultCode = resultJson.optInt("result");
            Resources resources = PluginManager.getInstance().getResources(null);
            LogUtils.record(1, "phonecashiermsp#bracelet", "FlybirdEventHandler.blReceiver.onReceive", "手环校验广播结果:" + resultCode);
            StatisticCollector.addEvent("bl", "BlPayTotal", "result:" + resultCode);
            String text;
            BusMessage message;
            JSONObject nameJson;
            // 100 means the bracelet verification succeeded
            if (resultCode == 100) {
                if (this.this$0.dialog != null) {
                    this.this$0.dialog.setVerified(true);
                    // The dialog stays open only when both isNewMode and val$isNativeValidate are
                    // true; then the outcome goes to the Bncb event as status "0003" instead of
                    // the success text.
                    if (!this.this$0.isNewMode || !this.val$isNativeValidate) {
                        text = resources.getString(ResUtils.getStringId("flybird_sd_val_success"));
                        this.this$0.dialog.showText(text, 0, ViewCompat.MEASURED_STATE_MASK);
                        // The bus message below is posted with the same 1200 ms delay, so the data
                        // is sent once the dialog has closed.
                        this.this$0.dialog.dismiss(1200);
                        // Clearing the shared field stops later code in the handler from reusing a
                        // dialog that is being dismissed.
                        this.this$0.dialog = null;
                    } else {
                        this.this$0.executeEvent("bl", Type.Bncb, "{\"status\":\"0003\"}");
                    }
                } else {
                    // With no dialog, a mask view is placed over the current form before the event
                    // fires.
                    FlybirdIFormShower shower = this.val$currentFormShower;
                    if (shower != null) {
                        shower.addMaskView();
                    }
                    this.this$0.executeEvent("bl", Type.Bncb, "{\"status\":\"0003\"}");
                }
                StatisticCollector.addEvent("bl", "BlPaySuccess", "result:" + resultCode);
                JSONObject dataJson = new JSONObject();
                dataJson.put(this.val$actionParams[3], resultJson.optString("data"));
                if (this.val$wearableFwd != null) {
                    dataJson.put("wearable_fwd", this.val$wearableFwd);
                }
                nameJson = new JSONObject();
                nameJson.put("name", this.val$actionParams[1]);
                message = new BusMessage();
                message.bizId = this.this$0.mBizId;
                // data[0] is dataJson merged with val$paramJo when that is present, otherwise
                // dataJson alone; data[1] is the name JSON. For example, key "k", data "abc" and
                // wearableFwd "w" give {"k":"abc","wearable_fwd":"w"}.
                message.data = new String[]{this.val$paramJo != null ? JsonUtils.merge(dataJson, this.val$paramJo).toString() : dataJson.toString(), nameJson.toString()};
                message.type = 11;
                message.what = 2003;
                MessageBus.getInstance().postDelayed(message, 1200);
                LocalBroadcastManager.getInstance(this.this$0.mContext).unregisterReceiver(this);
            } else {
                if (this.this$0.dialog != null) {
                    this.this$0.dialog.stopLoading();
                    // The code is appended in brackets, so code 113 shows the failure text
                    // followed by "[113]".
                    text = resources.getString(ResUtils.getStringId("flybird_bl_val_failed")) + "[" + resultCode + "]";
                    this.this$0.dialog.showText(text, 0, -65536);
                    this.this$0.dialog.dismiss(0);
                    this.this$0.dialog = null;
                }
                // Codes 113 and 123 replace this default tip with their own string resources;
                // every other code keeps it.
                text = resources.getString(ResUtils.getStringId("alipay_msp_bl_verify_error"));
                if (resultCode == 113) {
                    text = resources.getString(ResUtils.getStringId("alipay_msp_bl_timeout"));
                } else if (resultCode == 123) {
                    text = resources.getString(ResUtils.getStringId("alipay_msp_bl_bt_shutdown"));
                }
                this.this$0.executeEvent("bl", Type.Bncb, FlybirdEventHandler.statusWithTip("0005", text));
                LocalBroadcastManager.getInstance(this.this$0.mContext).unregisterReceiver(this);
                // Code 125 only adds a statistic event here; its tip stays the default one.
                if (resultCode == 125) {
                    StatisticCollector.addEvent("bl", "BlPayFailed_NoBluetoothMac", "result:" + resultCode);
                }
            }
        }
    }
}
