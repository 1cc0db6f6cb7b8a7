package webmodules;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import app.jsbridge.JsBridgeModule;
import app.jsbridge.JsCallback;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;

/** Lets the page share a text (and an optional link) through the system share sheet. */
public final class ShareJsModule implements JsBridgeModule {
    @Override
    @NonNull
    public String getModuleName() {
        return "xiaoai_share";
    }

    @JsAcceptBridge
    public void shareText(JsCallback callback, String title, String text) {
        Context context = callback.getContext();
        if (context == null) {
            context = PAApplication.instance;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
            callback.callbackResult2(true);
        } catch (ActivityNotFoundException e) {
            callback.callbackException(e);
        }
    }
}
