// Stand-in for the system web view wrapper's com.miui.webkit_api.ValueCallback: takes one value
// handed back by the web engine (the wrapper's form of android.webkit.ValueCallback).
package com.miui.webkit_api;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
