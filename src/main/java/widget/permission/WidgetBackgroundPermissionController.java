/*
 * Splits a permission info's comma-separated actions and permissions into lists for its bound
 * package, and holds the security system service.
 */
package widget.permission;

import android.annotation.SuppressLint;
import android.util.Log;

import com.miui.personalassistant.PAApplication;

import java.util.Arrays;
import java.util.LinkedList;

public final class WidgetBackgroundPermissionController {
    public final String packageName;
    public final LinkedList actions;
    public final LinkedList permissions;
    /**
     * Fetched at construction from the "security" system service name and cast. The SuppressLint
     * on the constructor covers this nonstandard name.
     */
    public final miui.security.SecurityManager securityManager = (miui.security.SecurityManager) PAApplication.appContext.getSystemService("security");

    @SuppressLint("WrongConstant")
    public WidgetBackgroundPermissionController(WidgetBackgroundPermissionInfo permissionInfo) {
        this.packageName = permissionInfo.packageName;
        // String.split drops trailing empty pieces, so "a,b," gives [a, b]. The info's action and
        // permission must be non-null, which create enforces.
        this.actions = new LinkedList(Arrays.asList(permissionInfo.action.split(",")));
        this.permissions = new LinkedList(Arrays.asList(permissionInfo.permission.split(",")));
        Log.i("WidgetBackgroundPermissionController", "permissionInfo:" + permissionInfo);
        Log.i("WidgetBackgroundPermissionController", "bindApp=" + this.packageName + " bindAction=" + this.actions + " bindPermission=" + this.permissions);
    }
}
