/*
 * Process-wide registry that maps a service key to one LinkageObserver, so clicks on type-1
 * linkage actions can be handled by whoever subscribed under that key. The adapter calls
 * notifyLinkageClicked and uses the observer's answer as the click result. A later subscribe under
 * the same key replaces the earlier observer.
 */
package com.miui.home.launcher.assistant.transition.service.display;

import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;

import java.util.WeakHashMap;

public class DisplayLinkageObservable {

    private static final String TAG = "DisplayLinkageObservable";
    /**
     * Keys are held weakly, so an entry can vanish once its key string is no longer strongly
     * referenced elsewhere.
     */
    private WeakHashMap<String, LinkageObserver> mObservers = new WeakHashMap<>();

    /**
     * Holder idiom: the instance is created on first getInstance, with class loading making that
     * creation happen once.
     */
    private static class Holder {
        static final DisplayLinkageObservable sInstance = new DisplayLinkageObservable();
    }

    private DisplayLinkageObservable() {
    }

    public static DisplayLinkageObservable getInstance() {
        return Holder.sInstance;
    }

    public void subscribe(String serviceKey, LinkageObserver observer) {
        PALog.d(TAG, "subscribe serviceKey = " + serviceKey);
        // Empty or null keys are ignored, which matches notifyLinkageClicked refusing them.
        if (TextUtils.isEmpty(serviceKey)) {
            return ;
        }
        mObservers.put(serviceKey, observer);
    }

    /**
     * Drops the key only while it still maps to this observer, so a later subscriber keeps it.
     */
    public void unsubscribe(String serviceKey, LinkageObserver observer) {
        mObservers.remove(serviceKey, observer);
    }

    /**
     * Returns false for an empty key or when no observer is registered; otherwise the observer
     * decides.
     */
    public boolean notifyLinkageClicked(String serviceKey, String param) {
        PALog.d(TAG, "notifyLinkageClicked serviceKey = " + serviceKey +" param = " + param);
        if (TextUtils.isEmpty(serviceKey)) {
            return false;
        }
        LinkageObserver linkageObserver = mObservers.get(serviceKey);
        if (linkageObserver != null) {
            return linkageObserver.onLinkageClick(serviceKey, param);
        }
        return false;
    }

    public interface LinkageObserver {

        boolean onLinkageClick(String serviceKey, String param);
    }
}
