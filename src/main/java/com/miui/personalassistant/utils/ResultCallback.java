package com.miui.personalassistant.utils;

/**
 * Receives one result (for a drag ended on the home screen: the bundle with its drop result).
 */
public interface ResultCallback {
    void onResult(Object result);
}
