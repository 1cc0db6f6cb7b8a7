/*
 * Builds the bound package, action and permission for a widget from a MAML resource or from raw
 * strings. It returns null, after logging a warning, when the resource is null or when any of the
 * three values is null or empty, so callers must check for null. A successful result has all three
 * fields non-empty, which lets the controller split action and permission without null checks.
 */
package widget.permission;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appfunctions.internal.h_2;

import com.miui.maml.widget.edit.MamlResource;

public final class WidgetBackgroundPermissionInfo {
    public String action;
    public String packageName;
    public String permission;

    public static WidgetBackgroundPermissionInfo fromResource(MamlResource mamlResource) {
        if (mamlResource == null) {
            Log.w("WidgetBackgroundPermissionInfo", "resource is null");
            return null;
        }
        return create(mamlResource.getBindApp(), mamlResource.getBindAction(), mamlResource.getBindAppPermission());
    }

    public static WidgetBackgroundPermissionInfo create(String packageName, String action, String permission) {
        // TextUtils.isEmpty treats null and "" alike, so a missing value is rejected the same way
        // as an empty one.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(action) || TextUtils.isEmpty(permission)) {
            StringBuilder builder = h_2.b("bindApp=", packageName, " bindAction=", action, " bindAppPermission=");
            builder.append(permission);
            Log.w("WidgetBackgroundPermissionInfo", builder.toString());
            return null;
        }
        WidgetBackgroundPermissionInfo widgetBackgroundPermissionInfo = new WidgetBackgroundPermissionInfo();
        widgetBackgroundPermissionInfo.packageName = packageName;
        widgetBackgroundPermissionInfo.action = action;
        widgetBackgroundPermissionInfo.permission = permission;
        return widgetBackgroundPermissionInfo;
    }

    @Override
    @NonNull
    public final String toString() {
        return "pkg:" + this.packageName + ",action:" + this.action + "permission:" + this.permission;
    }
}
