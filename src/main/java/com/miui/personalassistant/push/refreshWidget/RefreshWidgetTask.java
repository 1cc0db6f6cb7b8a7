/*
 * Runnable that picks one of four actions by its type and casts its target to the class that
 * action needs. Type 0 initialises screen status on a RefreshWidgetController. Type 1 asks a
 * content provider for a location and reports it to a JsCallback. Type 2 passes an
 * AppCompatActivity to AppCompatActivity.p. Any other type starts a
 * SearchLayoutMoveAnimController. A target that does not match its type throws a
 * ClassCastException.
 */
package com.miui.personalassistant.push.refreshWidget;

import android.os.Bundle;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.picker.business.search.anim.SearchLayoutMoveAnimController;
import com.miui.personalassistant.utils.AppLog;

import app.jsbridge.JsCallback;

import miuix.appcompat.app.AppCompatActivity;

public final class RefreshWidgetTask implements Runnable {
    public final int type;
    public final Object target;

    public RefreshWidgetTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                RefreshWidgetController.invokeInitScreenStatus((RefreshWidgetController) this.target);
                return;
            // ContentResolver.call is synchronous, so this case blocks whichever thread runs the
            // task until the provider answers.
            case 1:
                // Asks the provider for the location and reports the result to the JS callback
                Bundle locationBundle = PAApplication.sApplication.getContentResolver().
                call("com.xiaomi.zalneza.intention.AssistantContentProvider", "getLocation", null, null);
                JsCallback jsCallback = (JsCallback) this.target;
                // The three failure stages report distinct codes: -101 for no bundle, -102 for a
                // non-zero code, and -103 for missing data.
                if (locationBundle == null) {
                    AppLog.error("LocationAcceptJsModule", "getLocation failed");
                    jsCallback.callbackErrorCode(-101, "getLocation failed");
                    return;
                }
                // getInt returns 0 when the code key is absent, so such a bundle passes this
                // check. A code of 5 reports -102 with the message "getLocation failed code=5".
                int code = locationBundle.getInt("code");
                if (code != 0) {
                    AppLog.error("LocationAcceptJsModule", "getLocation failed code=" + code);
                    jsCallback.callbackErrorCode(-102, "getLocation failed code=" + code);
                    return;
                }
                String string = locationBundle.getString("data");
                if (string == null) {
                    AppLog.error("LocationAcceptJsModule", "getLocation failed data is null");
                    jsCallback.callbackErrorCode(-103, "getLocation failed data is null");
                    return;
                }
                // Reached only when the bundle exists, its code is 0 and its data string is
                // non-null.
                jsCallback.callbackResult2(string);
                return;
            case 2:
                AppCompatActivity.p((AppCompatActivity) this.target);
                return;
            default:
                ((SearchLayoutMoveAnimController) this.target).start();
        }
    }
}
