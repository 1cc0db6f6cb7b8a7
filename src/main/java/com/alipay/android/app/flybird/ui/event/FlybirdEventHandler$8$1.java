/*
 * Handles action codes from the fingerprint validation dialog created in FlybirdEventHandler$8. It
 * records statistics, turns codes into "fp" events on the outer handler, and calls
 * toUnregisterReceiver after every code.
 */
package com.alipay.android.app.flybird.ui.event;

import com.alipay.android.app.flybird.ui.window.FlyBirdWindowActivityAdapter;
import com.alipay.android.app.hardwarepay.base.HardwarePayValidateDialog;
import com.alipay.android.app.statistic.StatisticTracker;
import com.alipay.android.app.ui.quickpay.util.QuickPayUtil;

class FlybirdEventHandler$8$1 implements HardwarePayValidateDialog.ActionCallback {
    final FlybirdEventHandler$8 this$1;

    FlybirdEventHandler$8$1(FlybirdEventHandler$8 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onAction(int param) {
        if (param == 100) {
            if (this.this$1.val$currentFormShower != null) {
                // Code 100 only shows loading with an empty text, and only when a shower was
                // given.
                this.this$1.val$currentFormShower.showLoading("");
            }
        } else if (param == 0) {
            StatisticTracker.recordEvent("fp", "FpPayDlgCancel", QuickPayUtil.getExtInfo());
            // The cancel event is sent only while the current shower is a
            // FlyBirdWindowActivityAdapter.
            if (this.this$1.this$0.mWindowManager != null && (this.this$1.this$0.mWindowManager.getCurrentIFormShower() instanceof FlyBirdWindowActivityAdapter)) {
                this.this$1.this$0.executeEvent("fp", FlybirdActionType.Type.Bncb, "{\"status\":\"0009\"}");
            }
        } else if (param == 2) {
            StatisticTracker.recordEvent("fp", "FpPayDlgToPwd", QuickPayUtil.getExtInfo());
            this.this$1.this$0.executeEvent("fp", FlybirdActionType.Type.Bncb, "{\"status\":\"0004\"}");
        } else if (this.this$1.this$0.dialog != null && !this.this$1.this$0.dialog.isValidated()) {
            this.this$1.this$0.executeEvent("fp", FlybirdActionType.Type.Back, "{\"action\":{\"name\":\"loc:back\"}}");
        }
        this.this$1.this$0.toUnregisterReceiver();
    }
}
