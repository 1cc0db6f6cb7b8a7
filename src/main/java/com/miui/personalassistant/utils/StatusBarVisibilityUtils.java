package com.miui.personalassistant.utils;

import android.content.Context;
import android.text.TextUtils;

import miuix.internal.log.Level;
import miuix.util.Log;

/**
 * Logs each status bar visibility request together with the caller's stack, then passes the
 * request on to StatusBarUtil.setStatusBarVisible.
 */
public final class StatusBarVisibilityUtils {
  /**
   * log tag of the callers.
   */
  public static volatile String logTag;

  public static void setLogTag(String... logTags) {
    // Keeps the first non-empty tag. When every tag is empty, or none is passed, the earlier tag
    // stays.
    for (String item: logTags) {
      if (!TextUtils.isEmpty(item)) {
        logTag = item;
        break;
      }
    }
  }

  public static void updateStatusBarVisibility(Context context, boolean show) {
    // 记录调用栈
    Exception throwable = new Exception("updateStatusBarVisibility " + show);
    Log.a(AppLog.application);
    Level level = Level.INFO;
    Log.b_2.a.a(level, "StatusBarManager", "updateStatusBarVisibility", throwable);
    Log.a_2.b.a(level, "StatusBarManager", "updateStatusBarVisibility", throwable);
    StatusBarUtil.setStatusBarVisible(context, show);
  }
}
