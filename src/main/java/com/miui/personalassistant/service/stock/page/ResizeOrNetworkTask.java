/*
 * Runnable with two jobs, chosen by kind. Kind 0 needs the context to be a StockWebviewActivity.
 * It makes the web page run its resize handlers. Other kinds start the picker upload worker once
 * the network is back, but only when the tracking count is a mode it knows.
 */
package com.miui.personalassistant.service.stock.page;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.miui.personalassistant.picker.feature.async.receiver.NetworkChangedReceiver;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.NetworkUtils;
import com.miui.personalassistant.utils.WebviewFragment;

import app.pending.TrackingState;
import app.upload.PickerUploader;

public final class ResizeOrNetworkTask implements Runnable {

    public final int kind;

    public final Context context;

    public ResizeOrNetworkTask(Context context, int i) {
        this.kind = i;
        this.context = context;
    }

    @Override
    public final void run() {
        Context context = this.context;
        switch (this.kind) {
            case 0: {
                // The fragment and its WebView may not exist yet, so each is null-checked and the
                // script is skipped when either is missing.
                WebviewFragment webviewFragment = ((StockWebviewActivity) context).getWebviewFragment();
                if (webviewFragment != null) {
                    WebView webView = webviewFragment.webView;
                    if (webView != null) {
                        // The script sends a synthetic resize event on the page's next animation
                        // frame, after the new width has taken effect. It replaces
                        // stopImmediatePropagation with a no-op so that no listener can keep the
                        // event from reaching the others.
                        webView.evaluateJavascript("(function(){\n    requestAnimationFrame(function(){\n        var event = new Event('resize');\n        event.stopImmediatePropagation = function(){};\n        window.dispatchEvent(event);\n    });\n})();", null);
                    }
                }
                return;
            }
            default: {
                // Without a network connection nothing happens.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    // Only counts 1 and 2 are accepted, and each is passed to the upload worker as
                    // its mode. For example, a count of 2 starts the worker with 2. Any other
                    // count is logged as an error and nothing starts.
                    int pendingAsync = TrackingState.count;
                    if (pendingAsync != 1) {
                        if (pendingAsync != 2) {
                            String message = "Unknown pendingAsync: " + pendingAsync;
                            boolean debug = DebugLog.debugEnabled;
                            Log.e("NetworkChangedReceiver", message);
                            return;
                        } else {
                            PickerUploader.startUploadWorker(2, context);
                            return;
                        }
                    }
                    PickerUploader.startUploadWorker(1, context);
                    return;
                }
                return;
            }
        }
    }
}
