/*
 * Opens the system content chooser for a web file request, keeping the pending callback in a
 * shared ValueCallbackHolder.
 */
package app.signature;

import android.content.Intent;
import android.webkit.ValueCallback;

import com.xiaomi.passport.ui.internal.PassportJsbWebViewActivity;

public final class FileChooser {
    public final ValueCallbackHolder callbackHolder;
    public final PassportJsbWebViewActivity activity;

    public FileChooser(ValueCallbackHolder callbackHolder, PassportJsbWebViewActivity activity) {
        this.callbackHolder = callbackHolder;
        this.activity = activity;
    }

    public final void openFileChooser(ValueCallback filePathCallback, String acceptType) {
        ValueCallbackHolder valueCallbackHolder = callbackHolder;
        // An older pending callback is answered with null first, so it is not left waiting when a
        // new request replaces it.
        if (valueCallbackHolder.filePathCallback != null) {
            valueCallbackHolder.filePathCallback.onReceiveValue(null);
        }
        valueCallbackHolder.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType);
        // Uses request code 1 and a null chooser title.
        activity.startActivityForResult(Intent.createChooser(intent, null), 1);

    }
}
