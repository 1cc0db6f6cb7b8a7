// Stand-in for the system web view wrapper's com.miui.webkit_api.SslErrorHandler: the answer to a
// certificate error, handed to the platform's handler of the load.
package com.miui.webkit_api;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler mHandler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        mHandler = handler;
    }

    public void cancel() {
        mHandler.cancel();
    }
}
