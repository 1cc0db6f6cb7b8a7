// Stand-in for the system web view wrapper's com.miui.webkit_api.WebViewFactoryRoot: hands out the
// web engine's factory; here the platform's web view is the engine (see WebViewFactoryProvider).
package com.miui.webkit_api;

public final class WebViewFactoryRoot {
    private static WebViewFactoryProvider provider;

    public static synchronized WebViewFactoryProvider getFactoryProvider() {
        if (provider == null) {
            provider = new WebViewFactoryProvider();
        }
        return provider;
    }
}
