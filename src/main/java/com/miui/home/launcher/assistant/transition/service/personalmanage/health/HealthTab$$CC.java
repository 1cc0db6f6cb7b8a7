/*
 * Returns a new empty map for any HealthTab given, the same result as that interface's default
 * getCustomRecordParams.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health;

import java.util.HashMap;

public abstract class HealthTab$$CC {
    public static HashMap getCustomRecordParams(HealthTab healthTab) {
        HashMap customs = new HashMap();
        return customs;
    }
}
