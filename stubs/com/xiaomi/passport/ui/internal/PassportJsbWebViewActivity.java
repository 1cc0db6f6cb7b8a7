// Stand-in for the sign-in SDK's com.xiaomi.passport.ui.internal.PassportJsbWebViewActivity: the page
// that shows a sign-in web page in the SDK's script-bridge web view; here it loads the "url" extra
// of its intent into a PassportJsbWebView.
package com.xiaomi.passport.ui.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.passport.webview.PassportJsbWebView;

public class PassportJsbWebViewActivity extends Activity {
    public PassportJsbWebView webView;
    /** Set once the page's script says it has loaded. */
    public boolean webLoadFinished;

    public static Intent createUrlIntent(Context context, String url) {
        return new Intent(context, PassportJsbWebViewActivity.class).putExtra("url", url);
    }

    public void onWebLoadFinished() {
        webLoadFinished = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new PassportJsbWebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
