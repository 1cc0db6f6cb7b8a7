// Stand-in for the sign-in SDK's com.xiaomi.passport.webview.PassportJsbWebView: the WebView that
// the sign-in pages run in and that the page's script-bridge methods act on.
package com.xiaomi.passport.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PassportJsbWebView extends WebView {
    public PassportJsbWebView(Context context) {
        super(context);
    }

    public PassportJsbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
