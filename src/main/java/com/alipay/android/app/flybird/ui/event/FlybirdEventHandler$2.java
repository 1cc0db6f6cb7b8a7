package com.alipay.android.app.flybird.ui.event;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.android.app.encrypt.codec.Base64Util;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.PayStatus;
import com.alipay.android.app.sys.SysContext;
import com.alipay.android.app.ui.quickpay.window.MiniWebActivity;
import com.alipay.android.app.util.MspLog;

class FlybirdEventHandler$2 extends Thread {
    final FlybirdActionType val$args;
    final FlybirdIFormShower val$currentIFormShower;
    final FlybirdEventHandler this$0;

    FlybirdEventHandler$2(FlybirdEventHandler this$0, FlybirdActionType flybirdActionType, FlybirdIFormShower flybirdIFormShower) {
        this.this$0 = this$0;
        this.val$args = flybirdActionType;
        this.val$currentIFormShower = flybirdIFormShower;
    }

    @Override
    public void run() {
        String url;
        String title;
        boolean backIsExit;
        String method = null;
        String[] param = this.val$args.getActionParams();
        // The first parameter is the URL and the second, if present, the title; otherwise a fixed
        // default title is used.
        url = param[0];
        if (param.length > 1) {
            title = param[1];
        } else {
            title = "服务协议";
        }
        // A null URL also takes this branch.
        if (url == null || !url.contains("alipays://")) {
            String buffer;
            String sucAction = null;
            String failAction = null;
            SysContext.getInstance().setEnabled(false);
            if (param.length > 2) {
                // The third parameter is Base64 JSON whose exitact and succact entries are
                // themselves JSON strings carrying a name. A method value, if present, is put into
                // the intent.
                String retString = new String(Base64Util.decode(param[2]));
                JSONObject sucJson = new JSONObject(retString);
                if (sucJson.has("exitact")) {
                    failAction = new JSONObject(sucJson.optString("exitact")).getString("name");
                }
                if (sucJson.has("succact")) {
                    sucAction = new JSONObject(sucJson.optString("succact")).getString("name");
                }
                if (sucJson.has("method")) {
                    method = sucJson.getString("method");
                }
                // When action JSON is supplied, back in the web page is not marked as exit; with
                // only a URL and title, it is.
                backIsExit = false;
            } else {
                backIsExit = true;
            }
            // Success is cleared before the page opens, so the isSuccess read after waking
            // reflects only what was set since this point.
            PayStatus.setSuccess(false);
            SysContext.getInstance().setEnabled(false);
            Intent intent = new Intent(this.this$0.mContext, MiniWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("type", "openweb");
            intent.putExtra("backisexit", backIsExit);
            if (!TextUtils.isEmpty(method)) {
                intent.putExtra("method", method);
            }
            this.val$currentIFormShower.openActivity(intent, null);
            // Block until the window manager's lock is notified
            synchronized (FlybirdWindowManager.lock) {
                try {
                    MspLog.log(4, "phonecashiermsp#flybird", "FlybirdEventHandler.handleEvent.new Thread().run", " MiniEventHandlerHelper wappay  wait ");
                    // An interrupt is only logged, and the flow carries on as if notified.
                    FlybirdWindowManager.lock.wait();
                } catch (InterruptedException e) {
                    MspLog.logException(e);
                }
            }
            boolean isSuc = PayStatus.isSuccess();
            // Both action names are needed to branch. If either is missing, the thread only exits,
            // and only when the frame stack has no current default window.
            if (TextUtils.isEmpty(failAction) || TextUtils.isEmpty(sucAction)) {
                if (this.this$0.mWindowManager.getFrameStack().getCurrentDefaultWindow() == null) {
                    this.this$0.mWindowManager.exit(null);
                }
            } else {
                // A name such as loc:back becomes {"action":{"name":"loc:back"}}, which is parsed
                // into a fresh FlybirdActionType.
                String failJosn = "{\"action\":{\"name\":\"" + failAction + "\"}}";
                buffer = "{\"action\":{\"name\":\"" + sucAction + "\"}}";
                FlybirdActionType actionType = new FlybirdActionType();
                if (isSuc) {
                    actionType.parseAction(new JSONObject(buffer));
                } else {
                    actionType.parseAction(new JSONObject(failJosn));
                }
                // The chosen action runs through the outer handler's processEvent on this worker
                // thread.
                this.this$0.processEvent(actionType);
            }
        } else {
            Intent flybirdIntent = new Intent();
            flybirdIntent.setAction("android.intent.action.VIEW");
            flybirdIntent.setData(Uri.parse(url.toString()));
            flybirdIntent.addCategory("android.intent.category.BROWSABLE");
            this.val$currentIFormShower.openActivity(flybirdIntent, null);
            this.this$0.mWindowManager.exit(null);
        }
    }
}
