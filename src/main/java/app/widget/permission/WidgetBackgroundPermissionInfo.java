/*
 * Holds a bound package, its action string and its permission string. Its factories reject
 * incomplete input by returning null rather than a partial object.
 */
package app.widget.permission;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.miui.maml.widget.edit.MamlResource;
import com.miui.personalassistant.utils.AppLogger;

public final class WidgetBackgroundPermissionInfo {
    @Override
    @NonNull
    public final String toString() {
        // No separator is written before permission, for example pkg:p,action:apermission:x.
        return "pkg:" + this.pkg + "," + "action:" + this.action + "permission:" + this.permission;
    }

    public static WidgetBackgroundPermissionInfo create(String pkg, String action, String permission) {
        // TextUtils.isEmpty treats null and empty strings alike, so any missing value logs a
        // warning and returns null. Callers must null-check the result.
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(action) || TextUtils.isEmpty(permission)) {
            String message = "bindApp=" + pkg + " bindAction=" + action + " bindAppPermission=" + permission;
            boolean debugEnabled = AppLogger.debugEnabled;
            Log.w("WidgetBackgroundPermissionInfo", message);
            return null;
        }
        WidgetBackgroundPermissionInfo permissionInfo = new WidgetBackgroundPermissionInfo();
        permissionInfo.pkg = pkg;
        permissionInfo.action = action;
        permissionInfo.permission = permission;
        return permissionInfo;
    }

    public static WidgetBackgroundPermissionInfo fromResource(MamlResource resource) {
        // A null resource is logged and gives null. Otherwise its three bound values go through
        // the same checks in create.
        if (resource == null) {
            boolean debugEnabled = AppLogger.debugEnabled;
            Log.w("WidgetBackgroundPermissionInfo", "resource is null");
            return null;
        }
        return create(resource.getBindApp(), resource.getBindAction(), resource.getBindAppPermission());
    }

    public String pkg;
    public String action;
    public String permission;
}
