/*
 * Watches the WebView's layout and asks the page to recompute its layout whenever the laid-out
 * width really changes.
 */
package com.miui.personalassistant.service.stock.page;

import android.util.Log;
import android.view.View;

import com.miui.personalassistant.utils.DebugLog;

public final class WidthChangeListener implements View.OnLayoutChangeListener {

    public final StockWebviewActivity activity;

    public WidthChangeListener(StockWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        // A width of zero or less means the view is not laid out yet, so it is ignored and the
        // stored width stays as it was.
        if (width <= 0) {
            int i = StockWebviewActivity.DEFAULT_VALUE;
            return;
        }
        StockWebviewActivity stockWebviewActivity = this.activity;
        int oldWidth = stockWebviewActivity.webViewWidth;
        // Only a real change triggers a refresh. For example, a stored width of 0 and a new width
        // of 1080 saves 1080 and posts one resize task, and a later layout pass at 1080 does
        // nothing.
        if (width != oldWidth) {
            stockWebviewActivity.webViewWidth = width;
            String s = "WebView 宽度变化 " + oldWidth + " -> " + width + "，通知 H5 重算布局";
            boolean debug = DebugLog.debugEnabled;
            Log.i("StockWebviewActivity", s);
            // Posting to the view runs the resize script on the UI thread after the current layout
            // pass has finished.
            view.post(new ResizeOrNetworkTask(stockWebviewActivity, 0));
        }
    }
}
