/*
 * A worker thread that opens a web page in MiniWebActivity from an action's parameters. It then
 * blocks on FlybirdWindowManager.lock until notified, and finally exits the handler's window
 * manager with the current PayStatus result. Run as a started thread, the wait holds only this
 * thread while the page is open.
 */
package com.alipay.android.app.flybird.ui.event;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.pay.PayStatus;
import com.alipay.android.app.ui.quickpay.window.MiniWebActivity;
import com.alipay.android.app.util.MspLog;

class FlybirdEventHandler$1 extends Thread {
    final FlybirdEventHandler this$0;
    final FlybirdActionType val$args;
    final FlybirdIFormShower val$currentIFormShower;

    FlybirdEventHandler$1(FlybirdEventHandler this$0, FlybirdActionType flybirdActionType, FlybirdIFormShower flybirdIFormShower) {
        this.this$0 = this$0;
        this.val$args = flybirdActionType;
        this.val$currentIFormShower = flybirdIFormShower;
    }

    @Override
    public void run() {
        String[] param = this.val$args.getActionParams();
        MspLog.log(4, "phonecashiermsp#flybird", "FlybirdEventHandler.handleEvent.new Thread().run", "MiniEventHandlerHelper wappay  start ");
        // The page opens only when there is a context and at least one parameter. The wait below
        // happens either way, so even with no page the thread still waits for a notify before
        // exiting.
        if (this.this$0.mContext != null && param != null && param.length > 0) {
            Intent intent = new Intent(this.this$0.mContext, MiniWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", param[0]);
            bundle.putString("type", "wappay");
            // The second parameter becomes the cookie only when there are exactly two. With three
            // or more, nothing beyond the URL is passed.
            if (param.length == 2) {
                bundle.putString("cookie", param[1]);
            }
            bundle.putBoolean("from_mcashier", true);
            intent.putExtras(bundle);
            this.val$currentIFormShower.openActivity(intent, null);
        }
        // Block until the window manager's lock is notified
        synchronized (FlybirdWindowManager.lock) {
            try {
                MspLog.log(4, "phonecashiermsp#flybird", "FlybirdEventHandler.handleEvent.new Thread().run", " MiniEventHandlerHelper wappay  wait ");
                // wait() releases the lock until another thread notifies it. An interrupt is only
                // logged, and execution falls through to the exit below as if notified.
                FlybirdWindowManager.lock.wait();
            } catch (InterruptedException e) {
                MspLog.logException(e);
            }
        }
        MspLog.log(4, "phonecashiermsp#flybird", "FlybirdEventHandler.handleEvent.new Thread().run", " MiniEventHandlerHelper wappay  notify ");
        // The result is read after waking, so whatever PayStatus held when the notify came is what
        // the window manager exits with.
        this.this$0.mWindowManager.exit(PayStatus.getResult());
    }
}
