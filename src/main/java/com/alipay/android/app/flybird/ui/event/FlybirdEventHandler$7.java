/*
 * A broadcast receiver for fingerprint validation results that drives the handler's fingerprint
 * pay flow. Result 100 submits payment with the fingerprint data merged into default params.
 * Result 102 cancels once the sensor flag is set, and 113 and 129 force the failure path. Most
 * other results count as a retry: they update the dialog and ask HardwarePayManager to validate
 * again. The receiver shares the handler's dialog, retryTime and fpSensorStatus with the other
 * handler callbacks, and unregisters through toUnregisterReceiver when the flow ends.
 */
package com.alipay.android.app.flybird.ui.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.PowerManager;

import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.hardwarepay.HardwarePayManager;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.statistic.StatisticTracker;
import com.alipay.android.app.ui.quickpay.util.QuickPayUtil;
import com.alipay.android.app.util.JsonMerger;
import com.alipay.android.app.util.MspLog;
import com.alipay.android.app.util.ResourceUtil;

class FlybirdEventHandler$7 extends BroadcastReceiver {
    final String val$action;
    final FlybirdIFormShower val$currentFormShower;
    final boolean val$isSamsungFPPay;
    final JSONObject val$params;
    final String val$requestData;
    final Resources val$res;
    final String val$wearableFwd;
    final FlybirdEventHandler this$0;

    FlybirdEventHandler$7(FlybirdEventHandler this$0, String str, Resources resources, FlybirdIFormShower flybirdIFormShower, String str2, JSONObject jSONObject, String str3, boolean z) {
        this.this$0 = this$0;
        this.val$wearableFwd = str;
        this.val$res = resources;
        this.val$currentFormShower = flybirdIFormShower;
        this.val$action = str2;
        this.val$params = jSONObject;
        this.val$requestData = str3;
        this.val$isSamsungFPPay = z;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 9999; without the sensor flag, the check below drops it.
        int r = intent.getIntExtra("result", 9999);
        MspLog.log(1, "phonecashier#fingerprint", "FlybirdEventHandler.fpResultReceiver.onReceive", "指纹校验广播结果:" + r);
        StatisticTracker.recordEvent("fp", "FpValidate", "result:" + r);
        StatisticTracker.recordEvent("fp", "FpValidate|" + r, "result:" + r);
        // Without result 129 or a sensor status, only a result of 113 (or 101 with the screen off) goes on
        if (r != 129 && !this.this$0.fpSensorStatus) {
            // With the screen off, 101 is handled as 113. That sets retryTime to 3, so the retry
            // check below takes the failure branch.
            if (!((PowerManager) context.getSystemService("power")).isScreenOn() && r == 101) {
                r = 113;
            }
            if (r != 113) {
                return;
            }
        }
        JSONObject defaultParams = new JSONObject();
        // maxretrytime is stored as the string "1". These defaults are later merged with
        // val$params through JsonMerger.merge.
        defaultParams.put("maxretrytime", String.valueOf(1));
        // The submit delay stays 100 when a dialog is open to dismiss, and drops to 0 otherwise.
        int submitDelay = 100;
        switch (r) {
            case 100:
                StatisticTracker.recordEvent("fp", "FpPayVerifyS", QuickPayUtil.getExtInfo());
                defaultParams.put("fingerpwd", intent.getStringExtra("data"));
                defaultParams.put("forcePwd", "false");
                if (this.val$wearableFwd != null) {
                    defaultParams.put("wearable_fwd", this.val$wearableFwd);
                }
                this.this$0.executeEvent("fp", FlybirdActionType.Type.Bncb, "{\"status\":\"0003\"}");
                if (this.this$0.dialog != null) {
                    this.this$0.dialog.showMessage(this.val$res.getString(ResourceUtil.getStringId("flybird_fp_val_ok")), 0, -16777216);
                    this.this$0.dialog.setValidated(true);
                    // The dialog is dismissed with a delay of 100 and the handler's reference is
                    // cleared, so later callbacks see no dialog.
                    this.this$0.dialog.dismiss(100);
                    this.this$0.dialog = null;
                } else {
                    submitDelay = 0;
                    if (this.val$currentFormShower != null) {
                        // With no dialog, a mask view is added to the shower and payment is
                        // submitted with no delay.
                        this.val$currentFormShower.addMaskView();
                    }
                }
                // This receiver is passed to toSubmitPay, and the receivers are unregistered right
                // after.
                this.this$0.toSubmitPay(this.val$action, JsonMerger.merge(defaultParams, this.val$params), this, submitDelay);
                this.this$0.toUnregisterReceiver();
                return;
            case 102:
                // 102 acts only once the sensor flag is set; otherwise it is ignored and the
                // receiver stays registered.
                if (this.this$0.fpSensorStatus) {
                    this.this$0.executeEvent("fp", FlybirdActionType.Type.Bncb, "{\"status\":\"0009\"}");
                    this.this$0.toUnregisterReceiver();
                    return;
                }
                return;
            case 113:
                this.this$0.retryTime = 3;
                break;
            // 121 is ignored, leaving the retry count and dialog unchanged.
            case 121:
                return;
            case 129:
                this.this$0.retryTime = 3;
                break;
        }
        // For example, 113 and 129 set retryTime to 3 and always fail here. Other results fail
        // once earlier increments below have brought retryTime to 2.
        if (this.this$0.retryTime >= 2) {
            StatisticTracker.recordEvent("fp", "FpPayVerifyF", QuickPayUtil.getExtInfo());
            if (this.this$0.dialog != null) {
                // 113 closes the dialog without a message. Other results mark it failed and show a
                // failure text with the result code, using a separate string for 129.
                if (r != 113) {
                    String retString = "flybird_fp_val_failed";
                    if (r == 129) {
                        retString = "flybird_fp_validate_too_often";
                    }
                    this.this$0.dialog.markFailed();
                    this.this$0.dialog.showMessage(this.val$res.getString(ResourceUtil.getStringId(retString)) + "\n转密码支付[" + r + "]", 0, -65536);
                }
                this.this$0.dialog.dismiss(600);
                this.this$0.dialog = null;
            }
            this.this$0.executeEvent("fp", FlybirdActionType.Type.Bncb, "{\"status\":\"0004\"}");
            this.this$0.toUnregisterReceiver();
            return;
        }
        // Below the limit, the dialog, if any, shows the failure with the code. The count then
        // goes up by one and validation is requested again with the same request data.
        if (this.this$0.dialog != null) {
            this.this$0.dialog.markFailed();
            this.this$0.dialog.showMessage(this.val$res.getString(ResourceUtil.getStringId("flybird_fp_val_failed")) + "[" + r + "]", 0, -65536);
        }
        this.this$0.retryTime++;
        HardwarePayManager.getInstance().validate(this.this$0.mContext, 1, this.val$requestData);
        // The 0005 event goes out only when there is no dialog and val$isSamsungFPPay is false.
        if (this.this$0.dialog == null && !this.val$isSamsungFPPay) {
            this.this$0.executeEvent("fp", FlybirdActionType.Type.Bncb, "{\"status\":\"0005\"}");
        }
    }
}
