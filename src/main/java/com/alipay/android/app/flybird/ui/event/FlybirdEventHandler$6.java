/*
 * A broadcast receiver for fingerprint sensor status changes. Status 2 sets the handler's
 * fpSensorStatus flag, which FlybirdEventHandler$7 reads. It then either updates the open dialog's
 * message or, with no dialog, sends an "fp" Bncb event. The other listed statuses are only logged.
 */
package com.alipay.android.app.flybird.ui.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.alipay.android.app.util.MspLog;
import com.alipay.android.app.util.ResourceUtil;

class FlybirdEventHandler$6 extends BroadcastReceiver {
    final FlybirdEventHandler this$0;
    final Resources val$res;

    FlybirdEventHandler$6(FlybirdEventHandler this$0, Resources resources) {
        this.this$0 = this$0;
        this.val$res = resources;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MspLog.log(1, "", "FlybirdEventHandler::fpStatusReceiver", "context name:" + context.getClass().getName());
        // A missing extra reads as 0, which returns just like 1, with no change.
        int state = intent.getIntExtra("com.alipay.security.mobile.alipayauthenticatorservice.broadcast.FINGERPRINTSENSOR_STATUS_VALUE", 0);
        MspLog.log(1, "phonecashiermsp#fingerprint", "FlybirdEventHandler.fpStatusReceiver.onReceive", "指纹传感器状态变化 :" + state);
        switch (state) {
            case 0:
            case 1:
                return;
            case 2:
                // The flag is set before either branch, so it is true whether or not a dialog is
                // open, and this receiver never resets it.
                this.this$0.fpSensorStatus = true;
                if (this.this$0.dialog != null) {
                    this.this$0.dialog.showMessage(this.val$res.getString(ResourceUtil.getStringId("flybird_fp_validating")), 0, -16777216);
                    return;
                } else {
                    this.this$0.executeEvent("fp", FlybirdActionType.Type.Bncb, "{\"status\":\"0002\"}");
                    return;
                }
            // These codes are logged a second time and nothing else happens. Any unlisted status
            // also falls out of the switch with no further action.
            case 100:
            case 113:
            case 102:
            case 103:
                MspLog.log(1, "phonecashiermsp#fingerprint", "FlybirdEventHandler.fpStatusReceiver.onReceive", "指纹支付状态变化 :" + state);
                break;
        }
    }
}
