/*
 * Callbacks reporting when a page load starts, fails or finishes in a PassportJsbWebView.
 */
package com.xiaomi.passport.webview;

public interface UrlLoadListener {
    void onLoadFailed();

    void onLoadStarted();

    void onPageFinished(PassportJsbWebView passportJsbWebView, String str);
}
