/*
 * Runnable carrying two untyped arguments whose meaning depends on classId. With 0, first is a Set
 * and second a List, passed to RecommendTracker.quitInternal. Otherwise, first is a
 * WidgetBackgroundPermissionController and second an action string. In that case, run resolves the
 * controller's package to its app uid, logs both values, and reflectively calls
 * updateAppWidgetVisibility on the controller's securityManager with visibility set to true.
 */
package com.miui.personalassistant.picker.business.recommend;

import android.content.Context;
import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.AppPackageUtils;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.ReflectUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import widget.permission.WidgetBackgroundPermissionController;

public final class WidgetVisibilityUpdater implements Runnable {
    public final int classId;
    public final Object first;
    public final Object second;

    @Override
    public final void run() {
        switch (this.classId) {
            case 0:
                RecommendTracker.quitInternal((Set) this.first, (List) this.second);
                return;
            default:
                String action = (String) this.second;
                WidgetBackgroundPermissionController controller = (WidgetBackgroundPermissionController) this.first;
                String pkg = controller.packageName;
                try {
                    Context appContext = PAApplication.instance;
                    AtomicInteger counter = AppPackageUtils.counter;
                    int uid;
                    try {
                        // A failed package lookup is logged, and uid falls back to -1 instead of
                        // aborting. The reflective call below still runs, with -1 as the uid.
                        uid = appContext.getPackageManager().getPackageInfo(pkg, 0).applicationInfo.uid;
                    } catch (Exception e) {
                        boolean debugEnabled = DebugLog.enabled;
                        Log.e("l1", "getApplicationUid error", e);
                        uid = -1;
                    }
                    String message = "updateAppWidgetVisibility: action=" + action + ",uid=" + uid;
                    boolean debugEnabled = DebugLog.enabled;
                    Log.i("WidgetBackgroundPermissionController", message);
                    // The Class array must match the target method's signature exactly: String,
                    // int, boolean, List, String. Integer.TYPE and Boolean.TYPE select the
                    // primitive types, and reflection unboxes the boxed arguments to fit them.
                    ReflectUtils.invokeDeclaredMethod(controller.securityManager, "updateAppWidgetVisibility", new Class[]{String.class, Integer.TYPE, Boolean.TYPE, List.class, String.class}, pkg, Integer.valueOf(uid), Boolean.TRUE, controller.permissions, action);
                    return;
                } catch (Exception e) {
                    boolean debugEnabled = DebugLog.enabled;
                    Log.e("WidgetBackgroundPermissionController", "updateAppWidgetVisibility: ", e);
                    return;
                }
        }
    }

    public WidgetVisibilityUpdater(int i, Object obj, Object obj2) {
        this.classId = i;
        this.first = obj;
        this.second = obj2;
    }
}
