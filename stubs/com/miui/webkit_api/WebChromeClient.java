// Stand-in for the system web view wrapper's com.miui.webkit_api.WebChromeClient: the load progress
// its WebView passes on from the platform's chrome client.
package com.miui.webkit_api;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
