/*
 * Background task that asks the system security service to update app widget visibility for one
 * bound app. It reads the package name and the permission list from its controller and resolves
 * the app's uid. It then logs the request and invokes updateAppWidgetVisibility by reflection,
 * passing the stored action.
 */
package app.widget.permission;

import android.content.Context;
import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.PackageUtils2;
import com.miui.personalassistant.utils.ReflectUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class AppWidgetVisibilityTask implements Runnable {
    @Override
    public final void run() {
        String type = this.action;
        WidgetBackgroundPermissionController controller = this.controller;
        String bindApp = controller.bindApp;
        try {
            Context context = PAApplication.instance;
            AtomicInteger counter = PackageUtils2.counter;
            // Uid of the bound app, -1 when it cannot be resolved.
            int uid;
            // A missing package or any other lookup error is logged and replaced by uid -1, so the
            // update is still attempted.
            try {
                uid = context.getPackageManager().getPackageInfo(bindApp, 0).applicationInfo.uid;
            } catch (Exception e) {
                boolean debugEnabled = AppLogger.debugEnabled;
                Log.e("n1", "getApplicationUid error", e);
                uid = -1;
            }
            String message = "updateAppWidgetVisibility: action=" + type + ",uid=" + uid;
            boolean debugEnabled = AppLogger.debugEnabled;
            Log.i("WidgetBackgroundPermissionController", message);
            // The reflected signature is (String, int, boolean, List, String). The arguments are
            // the package, the uid, true, the permission list and the action, in that order, and
            // must keep matching the method's parameter types.
            ReflectUtils.invokeDeclaredMethod(controller.securityManager, "updateAppWidgetVisibility", new Class[]{String.class, Integer.TYPE, Boolean.TYPE, List.class, String.class}, bindApp, Integer.valueOf(uid), Boolean.TRUE, controller.bindPermissions, type);
        } catch (Exception e) {
            boolean debugEnabled = AppLogger.debugEnabled;
            Log.e("WidgetBackgroundPermissionController", "updateAppWidgetVisibility: ", e);
        }
    }

    public AppWidgetVisibilityTask(WidgetBackgroundPermissionController widgetBackgroundPermissionController, String action) {
        this.controller = widgetBackgroundPermissionController;
        this.action = action;
    }

    public final String action;
    public final WidgetBackgroundPermissionController controller;
}
