/*
 * Single-method callback receiving string key-value tracking parameters.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot;

import java.util.Map;

public interface Tracker {
    void onTrack(Map<String, String> params);
}
