/*
 * A Runnable that marks the trade's BizLogic as checking login. If PluginContextHolder reports a
 * login status, it sends a login action request and shows loading; otherwise it exits the window
 * manager.
 */
package com.alipay.android.app.flybird.ui.event;

import com.alipay.android.app.core.request.ActionRequest;
import com.alipay.android.app.core.request.RequestDispatcher;
import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.logic.BizLogic;
import com.alipay.android.app.logic.BizLogicManager;
import com.alipay.android.app.plugin.manager.PluginContextHolder;
import com.alipay.android.app.statistic.StatisticTracker;
import com.alipay.android.app.ui.quickpay.util.QuickPayUtil;

class FlybirdEventHandler$5 implements Runnable {
    final FlybirdEventHandler this$0;

    FlybirdEventHandler$5(FlybirdEventHandler this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        BizLogic bizLogic = BizLogicManager.getInstance().getBizLogic(this.this$0.mBizId);
        if (bizLogic != null) {
            // A check already in progress is recorded as an error but not stopped; the flag is set
            // to true either way.
            if (bizLogic.isLoginChecking()) {
                StatisticTracker.recordError("ex", "LoginRepeatedCheck", QuickPayUtil.getExtInfo());
            }
            bizLogic.setLoginChecking(true);
        }
        FlybirdIFormShower currentIFormShower = this.this$0.mWindowManager.getCurrentIFormShower();
        // The shower is fetched before this check but is used only on the logged-in path.
        if (PluginContextHolder.getInstance().checkLoginStatus()) {
            ActionRequest request = new ActionRequest();
            currentIFormShower.showLoading();
            // The request carries action type 11, code 1002 and the trade's bizId. Loading shows
            // both on the current shower and through showPrePageLoading.
            request.actionType = 11;
            request.actionCode = 1002;
            request.bizId = this.this$0.mBizId;
            RequestDispatcher.getInstance().dispatch(request);
            this.this$0.showPrePageLoading();
            return;
        }
        this.this$0.mWindowManager.exit(null);
    }
}
