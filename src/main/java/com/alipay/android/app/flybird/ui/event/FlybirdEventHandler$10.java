/*
 * A Runnable that creates a HardwarePayValidateDialog on the handler and shows it on the current
 * shower's activity in mode 2 with the given message. It wires the dialog's actions to
 * FlybirdEventHandler$10$1 and then sets the dialog's first message from a string resource.
 */
package com.alipay.android.app.flybird.ui.event;

import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.hardwarepay.base.HardwarePayValidateDialog;
import com.alipay.android.app.util.ResourceUtil;

class FlybirdEventHandler$10 implements Runnable {
    final FlybirdIFormShower val$currentFormShower;
    final String val$msg;
    final FlybirdEventHandler this$0;

    FlybirdEventHandler$10(FlybirdEventHandler this$0, FlybirdIFormShower flybirdIFormShower, String str) {
        this.this$0 = this$0;
        this.val$currentFormShower = flybirdIFormShower;
        this.val$msg = str;
    }

    @Override
    public void run() {
        // Stored on the handler before show is called, so the callback's dialog checks refer to
        // this new instance rather than any earlier one.
        this.this$0.dialog = new HardwarePayValidateDialog();
        this.this$0.dialog.show(this.val$currentFormShower.getShowerActivity(), 2, this.val$msg, new FlybirdEventHandler$10$1(this));
        this.this$0.dialog.showMessage(this.this$0.mContext.getString(ResourceUtil.getStringId("flybird_bl_val_ok")), 200, -16777216);
    }
}
