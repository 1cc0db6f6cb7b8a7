/*
 * Forwards an action to the window manager of the handler's trade, flagged as a local event.
 * Nothing happens if the trade is no longer known or has no window manager.
 */
package com.alipay.android.app.flybird.ui.event;

import com.alipay.android.app.core.BaseWindowManager;
import com.alipay.android.app.core.trade.TradeManager;
import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;

class FlybirdEventHandler$11 implements Runnable {
    final FlybirdEventHandler this$0;
    final FlybirdActionType val$type;

    FlybirdEventHandler$11(FlybirdEventHandler this$0, FlybirdActionType flybirdActionType) {
        this.this$0 = this$0;
        this.val$type = flybirdActionType;
    }

    @Override
    public void run() {
        if (TradeManager.getInstance().containsTrade(this.this$0.mBizId)) {
            BaseWindowManager windowManager = FlyBirdTradeUiManager.getInstance().getWindowManager(this.this$0.mBizId);
            if (windowManager != null) {
                // The flag is set on the passed action object itself, so it stays set on that
                // instance after this call.
                this.val$type.setmIsFromLocalEvent(true);
                windowManager.onEvent(this.val$type);
            }
        }
    }
}
