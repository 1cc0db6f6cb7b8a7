package com.miui.voicesdk;

import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

/**
 * Receives callbacks forwarded by VoiceAccessibilityService; onKeyEvent's result is ignored there.
 */
public interface AccessilibilityServiceListener {
    void onAccessibilityEvent(AccessibilityEvent event);

    boolean onKeyEvent(KeyEvent event);

    void onServiceConnected();
}
