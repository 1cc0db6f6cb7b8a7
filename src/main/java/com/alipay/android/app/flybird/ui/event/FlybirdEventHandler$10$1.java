/*
 * Handles the action codes a hardware-pay validation dialog reports for the flow set up in
 * FlybirdEventHandler$10. It turns them into "bl" events on the outer handler and then unregisters
 * the handler's blReceiver from LocalBroadcastManager.
 */
package com.alipay.android.app.flybird.ui.event;

import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.app.flybird.ui.window.FlyBirdWindowActivityAdapter;
import com.alipay.android.app.flybird.ui.window.FlybirdLocalViewActivityAdapter;
import com.alipay.android.app.hardwarepay.base.HardwarePayValidateDialog;
import com.alipay.android.app.util.ResourceUtil;

class FlybirdEventHandler$10$1 implements HardwarePayValidateDialog.ActionCallback {
    final FlybirdEventHandler$10 this$1;

    FlybirdEventHandler$10$1(FlybirdEventHandler$10 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onAction(int param) {
        // Once the handler's dialog exists but is no longer showing, every code other than 100 is
        // ignored, and in that case the receiver stays registered.
        if (this.this$1.this$0.dialog != null && !this.this$1.this$0.dialog.isShowing() && param != 100) {
            return;
        }
        if (param == 100) {
            // The verifying text is shown only outside new mode, and only when the shower is a
            // FlybirdLocalViewActivityAdapter.
            if (!this.this$1.this$0.isNewMode && this.this$1.val$currentFormShower != null && (this.this$1.val$currentFormShower instanceof FlybirdLocalViewActivityAdapter)) {
                this.this$1.val$currentFormShower.showLoading(this.this$1.this$0.mContext.getString(ResourceUtil.getStringId("flybird_verifying")));
            }
        } else if (param == 0) {
            if (this.this$1.this$0.mWindowManager != null && (this.this$1.this$0.mWindowManager.getCurrentIFormShower() instanceof FlyBirdWindowActivityAdapter)) {
                this.this$1.this$0.executeEvent("bl", FlybirdActionType.Type.Bncb, "{\"status\":\"0009\"}");
            }
        } else if (param == 2) {
            this.this$1.this$0.executeEvent("bl", FlybirdActionType.Type.Bncb, "{\"status\":\"0005\"}");
        } else if (this.this$1.this$0.dialog != null && !this.this$1.this$0.dialog.isValidated()) {
            this.this$1.this$0.executeEvent("bl", FlybirdActionType.Type.Back, "{\"action\":{\"name\":\"loc:back\"}}");
        }
        // Reached for every code that passed the first check, including 100.
        if (this.this$1.this$0.blReceiver != null) {
            LocalBroadcastManager.getInstance(this.this$1.this$0.mContext).unregisterReceiver(this.this$1.this$0.blReceiver);
        }
    }
}
