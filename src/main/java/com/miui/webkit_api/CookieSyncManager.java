/*
 * Abstract facade over cookie syncing whose one shared instance comes from the web view factory
 * provider. createInstance builds it from a context, while getInstance fetches it from the
 * provider; whichever runs first fills the static field, and later calls to either method return
 * that cached object.
 */
package com.miui.webkit_api;

import android.content.Context;

public abstract class CookieSyncManager {

    public static CookieSyncManager instance;

    /**
     * Synchronized on the class, so concurrent first calls still store only one instance.
     */
    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = WebViewFactoryRoot.getFactoryProvider().createCookieSyncManager(context);
        }
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) {
            instance = WebViewFactoryRoot.getFactoryProvider().getCookieSyncManager();
        }
        return instance;
    }

    public abstract void resetSync();

    public abstract void run();

    public abstract void startSync();

    public abstract void stopSync();

    public abstract void sync();

}
