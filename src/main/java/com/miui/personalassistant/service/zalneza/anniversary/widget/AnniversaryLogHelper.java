/*
 * Writes one info log entry under the given tag, with the message formed by the prefix followed
 * directly by the number; for example, prefix "count=" and 3 log "count=3".
 */
package com.miui.personalassistant.service.zalneza.anniversary.widget;

import com.miui.personalassistant.utils.AppLog;

public final class AnniversaryLogHelper {
    public static void log(int value, String prefix, String tag) {
        AppLog.info(tag, prefix + value);
    }
}
