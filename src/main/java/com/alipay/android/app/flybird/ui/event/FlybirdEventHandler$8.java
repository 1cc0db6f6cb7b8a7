/*
 * A Runnable that, unless val$isSamsungFPPay is set, creates a HardwarePayValidateDialog and
 * stores it on the handler. It shows the dialog on the current shower's activity in mode 1, with
 * the given message and a FlybirdEventHandler$8$1 callback.
 */
package com.alipay.android.app.flybird.ui.event;

import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.hardwarepay.base.HardwarePayValidateDialog;

class FlybirdEventHandler$8 implements Runnable {
    final FlybirdIFormShower val$currentFormShower;
    final boolean val$isSamsungFPPay;
    final String val$msg;
    final FlybirdEventHandler this$0;

    FlybirdEventHandler$8(FlybirdEventHandler this$0, boolean z, FlybirdIFormShower flybirdIFormShower, String str) {
        this.this$0 = this$0;
        this.val$isSamsungFPPay = z;
        this.val$currentFormShower = flybirdIFormShower;
        this.val$msg = str;
    }

    @Override
    public void run() {
        // When the flag is set, no dialog is made and the handler's dialog field is left
        // untouched.
        if (!this.val$isSamsungFPPay) {
            this.this$0.dialog = new HardwarePayValidateDialog();
            this.this$0.dialog.show(this.val$currentFormShower.getShowerActivity(), 1, this.val$msg, new FlybirdEventHandler$8$1(this));
        }
    }
}
