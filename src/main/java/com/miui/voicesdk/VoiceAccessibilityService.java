package com.miui.voicesdk;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.voice.util.VoiceLogger;

import java.util.ArrayList;

/**
 * Listeners are held in the static list and receive every forwarded callback. Any access to the
 * list must synchronize on it. Unbinding clears the list, so listeners must register again after
 * the service reconnects.
 */
@TargetApi(19)
public class VoiceAccessibilityService extends AccessibilityService {
    public static VoiceAccessibilityService service;
    public static final ArrayList listeners = new ArrayList();

    /**
     * Returns a copy of the active window's root, which the caller owns and must recycle; the
     * original is recycled here. Returns null when the service is not connected or the framework
     * throws.
     */
    public static AccessibilityNodeInfo getLastRootWindow() {
        AccessibilityNodeInfo rootInActiveWindow;
        VoiceAccessibilityService voiceAccessibilityService = service;
        if (voiceAccessibilityService != null) {
            try {
                rootInActiveWindow = voiceAccessibilityService.getRootInActiveWindow();
            } catch (IllegalStateException e) {
                VoiceLogger.getInstance().getClass();
                rootInActiveWindow = null;
            } catch (NullPointerException e2) {
                VoiceLogger.getInstance().getClass();
                rootInActiveWindow = null;
            }
        } else {
            VoiceLogger.getInstance().getClass();
            rootInActiveWindow = null;
        }
        if (rootInActiveWindow != null) {
            AccessibilityNodeInfo obtain = AccessibilityNodeInfo.obtain(rootInActiveWindow);
            VoiceLogger.getInstance().getClass();
            rootInActiveWindow.recycle();
            return obtain;
        }
        VoiceLogger.getInstance().getClass();
        VoiceLogger.logError("VoiceAccessibilityService", "getLastRootWindow null");
        return null;
    }

    @Override // android.accessibilityservice.AccessibilityService
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        // An exception from any listener ends the loop, so later listeners miss this event. It is
        // swallowed so the service keeps running.
        try {
            synchronized (listeners) {
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    ((AccessilibilityServiceListener) listeners.get(i)).onAccessibilityEvent(event);
                }
            }
        } catch (Exception unused) {
        }
    }

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        VoiceLogger.getInstance().getClass();
    }

    @Override // android.app.Service
    public final void onDestroy() {
        super.onDestroy();
        VoiceLogger.getInstance().getClass();
    }

    @Override // android.accessibilityservice.AccessibilityService
    public final void onInterrupt() {
        VoiceLogger.getInstance().getClass();
    }

    @Override // android.accessibilityservice.AccessibilityService
    public final boolean onKeyEvent(KeyEvent event) {
        // Listener results are ignored; only the superclass decides whether the key is consumed.
        synchronized (listeners) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                ((AccessilibilityServiceListener) listeners.get(i)).onKeyEvent(event);
            }
        }
        return super.onKeyEvent(event);
    }

    @Override // android.accessibilityservice.AccessibilityService
    public final void onServiceConnected() {
        VoiceLogger.getInstance().getClass();
        AccessibilityServiceInfo serviceInfo = getServiceInfo();
        if (serviceInfo != null) {
            // Clears the key-filtering flag, so after this call the system stops routing key
            // events to onKeyEvent.
            serviceInfo.flags = (~AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS) & serviceInfo.flags;
            setServiceInfo(serviceInfo);
        } else {
            VoiceLogger.getInstance().getClass();
            VoiceLogger.logError("VoiceAccessibilityService", "onServiceConnected getServiceInfo null");
        }
        // Published before listeners are told, so their onServiceConnected can already call
        // getLastRootWindow.
        service = this;
        synchronized (listeners) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                ((AccessilibilityServiceListener) listeners.get(i)).onServiceConnected();
            }
        }
    }

    @Override // android.app.Service
    public final boolean onUnbind(Intent intent) {
        VoiceLogger.getInstance().getClass();
        synchronized (listeners) {
            listeners.clear();
        }
        service = null;
        return super.onUnbind(intent);
    }
}
