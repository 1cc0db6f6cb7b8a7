/*
 * Turns a permission info record into the data a visibility update needs. That is the bound
 * package, its actions and permissions as lists, and a handle to the system security service.
 */
package app.widget.permission;

import android.annotation.SuppressLint;
import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.AppLogger;

import java.util.Arrays;
import java.util.LinkedList;

public final class WidgetBackgroundPermissionController {
    @SuppressLint({"WrongConstant"})
    public WidgetBackgroundPermissionController(WidgetBackgroundPermissionInfo permissionInfo) {
        this.bindApp = permissionInfo.pkg;
        // Comma lists are split into separate entries, so "a,b" gives [a, b], and split drops
        // trailing empty entries. A null info or a null field throws here.
        this.bindActions = new LinkedList<>(Arrays.asList(permissionInfo.action.split(",")));
        this.bindPermissions = new LinkedList<>(Arrays.asList(permissionInfo.permission.split(",")));
        String message = "permissionInfo:" + permissionInfo;
        boolean debugEnabled = AppLogger.debugEnabled;
        Log.i("WidgetBackgroundPermissionController", message);
        Log.i("WidgetBackgroundPermissionController", "bindApp=" + this.bindApp + " bindAction=" + this.bindActions + " bindPermission=" + this.bindPermissions);
    }

    public final String bindApp;
    public final LinkedList bindActions;
    public final LinkedList bindPermissions;
    /**
     * Set before the constructor body runs, from the application context's "security" service.
     */
    public final miui.security.SecurityManager securityManager = (miui.security.SecurityManager) PAApplication.instance.getSystemService("security");
}
