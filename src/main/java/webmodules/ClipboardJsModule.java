package webmodules;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import androidx.annotation.NonNull;
import app.jsbridge.JsBridgeModule;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.zalneza.web.jsbridge.annotation.JsAcceptBridge;

/** Clipboard access for the page: put text on the clipboard and read it back. */
public final class ClipboardJsModule implements JsBridgeModule {
    @Override
    @NonNull
    public String getModuleName() {
        return "xiaoai_clipboard";
    }

    @JsAcceptBridge
    public boolean setText(String text) {
        ClipboardManager manager = (ClipboardManager) PAApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return false;
        }
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    @JsAcceptBridge
    public String getText() {
        ClipboardManager manager = (ClipboardManager) PAApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip() || manager.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        CharSequence text = manager.getPrimaryClip().getItemAt(0).getText();
        return text == null ? "" : text.toString();
    }
}
