/*
 * Dispatches on kind: 0 releases a MediaPlayer through TextureVideoView, 1 calls cancelCta on a
 * BasicActivity, and any other value asks a content provider for the location and reports it to a
 * JsCallback. The provider call is synchronous and runs on whichever thread executes this
 * Runnable.
 */
package com.miui.maml.elements.video;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.base.BasicActivity;
import com.miui.personalassistant.utils.AppLog;

import jsbridge.JsCallback;

public final class LocationRequestRunnable implements Runnable {
    // Selects which action run() performs on the target.
    public final int kind;
    public final Object target;

    public LocationRequestRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                TextureVideoView.releaseMedia((MediaPlayer) this.target);
                return;
            case 1:
                BasicActivity.cancelCta((BasicActivity) this.target);
                return;
            default:
                // Each failure stage has its own error code: -101 when the provider returns no
                // Bundle, -102 for a nonzero code, and -103 when data is missing.
                Bundle call = PAApplication.instance.getContentResolver().call("com.xiaomi.zalneza.intention.AssistantContentProvider", "getLocation", null, null);
                JsCallback jsCallback = (JsCallback) this.target;
                if (call == null) {
                    AppLog.error("LocationAcceptJsModule", "getLocation failed");
                    jsCallback.onError(-101, "getLocation failed");
                    return;
                }
                // Bundle.getInt returns 0 for an absent key, so a reply without a code counts as
                // success.
                int i = call.getInt("code");
                if (i != 0) {
                    AppLog.error("LocationAcceptJsModule", "getLocation failed code=" + i);
                    jsCallback.onError(-102, "getLocation failed code=" + i);
                    return;
                }
                String string = call.getString("data");
                if (string == null) {
                    AppLog.error("LocationAcceptJsModule", "getLocation failed data is null");
                    jsCallback.onError(-103, "getLocation failed data is null");
                    return;
                }
                // Reached only after all three checks pass, so each run fires exactly one of
                // onResult or onError.
                jsCallback.onResult(string);
                return;
        }
    }
}
