/*
 * A Runnable that passes the current shower's activity and a JSON payload to PluginContextHolder's
 * share call. The activity is looked up when the Runnable runs, not when it is created.
 */
package com.alipay.android.app.flybird.ui.event;

import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.plugin.manager.PluginContextHolder;

class FlybirdEventHandler$3 implements Runnable {
    final FlybirdIFormShower val$currentIFormShower;
    final JSONObject val$json;
    final FlybirdEventHandler this$0;

    FlybirdEventHandler$3(FlybirdEventHandler this$0, FlybirdIFormShower flybirdIFormShower, JSONObject jSONObject) {
        this.this$0 = this$0;
        this.val$currentIFormShower = flybirdIFormShower;
        this.val$json = jSONObject;
    }

    @Override
    public void run() {
        PluginContextHolder.getInstance().share(this.val$currentIFormShower.getShowerActivity(), this.val$json);
    }
}
