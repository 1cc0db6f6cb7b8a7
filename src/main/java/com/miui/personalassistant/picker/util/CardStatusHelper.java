/*
 * Two static helpers: one changes status bar visibility and logs the caller's stack, and the other
 * stores the time a card was marked as not interesting, under a key for that card.
 */
package com.miui.personalassistant.picker.util;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.StatusBarUtil;

import java.lang.ref.WeakReference;

import miuix.internal.log.Level;
import miuix.util.Log;

import prefs.DataStoreWriter;

public final class CardStatusHelper {
    public static WeakReference ref;

    public static void updateStatusBarVisibility(Context context, boolean visible) {
        // 记录调用堆栈
        Exception e = new Exception("updateStatusBarVisibility " + visible);
        Log.a(AppLog.application);
        Level level = Level.INFO;
        Log.b_2.a.a(level, "StatusBarManager", "updateStatusBarVisibility", e);
        Log.a_2.b.a(level, "StatusBarManager", "updateStatusBarVisibility", e);
        StatusBarUtil.setStatusBarVisible(context, visible);
    }

    public static void storeUninterestedCard(String implUniqueCode) {
        // Null or empty codes are dropped, so no key is ever just the bare prefix.
        if (TextUtils.isEmpty(implUniqueCode)) {
            return;
        }
        DebugLog.logDebug("RTKDataStorage", "storeUninterestedCard , implUniqueCode = " + implUniqueCode);
        // For example, code abc gives the key rtk_card_unlike_card_time_abc, stored with the
        // current wall-clock millis.
        DataStoreWriter.putLong("rtk_card_unlike_card_time_" + implUniqueCode, System.currentTimeMillis());
    }
}
