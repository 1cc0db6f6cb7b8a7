/*
 * Handles the result of a runtime permission request for a feature fragment, passed in as a
 * request id, a permission type and three flags. It logs the result and ignores ids the fragment
 * is not waiting for. It then maps the type ordinal to a permission name and a follow-up runnable,
 * and passes these with the fragment's bubblePreference to onRequestPermissionResult. The
 * fragment's permissionRequests list is shared state: entries are removed here once handled.
 */
package app.zalneza.callback;

import com.miui.personalassistant.core.view.CompleteServiceRunnable;
import com.miui.personalassistant.core.view.DispatchTaskRunnable;
import com.miui.personalassistant.core.view.FragmentTaskRunnable;
import com.miui.personalassistant.service.zalneza.common.communication.PermissionType;
import com.miui.personalassistant.service.zalneza.common.ui.AbsFeatureFragment;
import com.miui.personalassistant.service.zalneza.common.ui.CalendarPermissionLogRunnable;
import com.miui.personalassistant.utils.AppLog;

import java.util.ArrayList;

public final class PermissionResultRunnable implements Runnable {
    public final AbsFeatureFragment fragment;
    public final String requestId;
    /**
     * Ordinal of PermissionType, compared against the enum's ordinals in run.
     */
    public final int permissionType;
    public final boolean isGrant;
    public final boolean isDenied;
    public final boolean supportRetentionDialog;

    public PermissionResultRunnable(AbsFeatureFragment fragment, String requestId, int permissionType, boolean isGrant, boolean isDenied, boolean supportRetentionDialog) {
        this.fragment = fragment;
        this.requestId = requestId;
        this.permissionType = permissionType;
        this.isGrant = isGrant;
        this.isDenied = isDenied;
        this.supportRetentionDialog = supportRetentionDialog;
    }

    @Override
    public final void run() {
        AbsFeatureFragment fragment = this.fragment;
        String requestId = this.requestId;
        int permissionType = this.permissionType;
        boolean isGrant = this.isGrant;
        boolean isDenied = this.isDenied;
        boolean supportRetentionDialog = this.supportRetentionDialog;
        // Throws NullPointerException here when no fragment was given, before anything is logged.
        fragment.getClass();
        StringBuilder builder = androidx.activity.result.d_2.a("handleRequestPermissionResult requestId:", requestId, ", permissionType:");
        builder.append(permissionType);
        builder.append(", isGrant:");
        builder.append(isGrant);
        builder.append(", isDenied:");
        builder.append(isDenied);
        builder.append(", supportRetentionDialog:");
        builder.append(supportRetentionDialog);
        AppLog.debug(fragment.TAG, builder.toString());
        ArrayList requestIds = fragment.permissionRequests;
        AppLog.debug(fragment.TAG, "handleRequestPermissionResult requestIds:" + requestIds);
        // Unknown ids and the UNKONW type return early and leave the list untouched, so an id
        // paired with UNKONW stays pending.
        if (!requestIds.contains(requestId) || permissionType == PermissionType.UNKONW.ordinal()) {
            return;
        }
        // Both location types report ACCESS_COARSE_LOCATION and both calendar types report
        // READ_CALENDAR; they differ only in the follow-up runnable handed over.
        if (permissionType == PermissionType.FRONT_LOCATION.ordinal()) {
            fragment.onRequestPermissionResult(fragment.bubblePreference, isGrant, isDenied, supportRetentionDialog, "android.permission.ACCESS_COARSE_LOCATION", new FragmentTaskRunnable(fragment, 1));
        } else if (permissionType == PermissionType.BACKGROUND_LOCATION.ordinal()) {
            fragment.onRequestPermissionResult(fragment.bubblePreference, isGrant, isDenied, supportRetentionDialog, "android.permission.ACCESS_COARSE_LOCATION", new CompleteServiceRunnable(fragment, 1));
        } else if (permissionType == PermissionType.READ_CALENDAR.ordinal()) {
            fragment.onRequestPermissionResult(fragment.bubblePreference, isGrant, isDenied, supportRetentionDialog, "android.permission.READ_CALENDAR", new com.miui.personalassistant.service.zalneza.common.ui.FragmentTaskRunnable(fragment, 0));
        } else if (permissionType == PermissionType.READ_WRITE_CALENDAR.ordinal()) {
            fragment.onRequestPermissionResult(fragment.bubblePreference, isGrant, isDenied, supportRetentionDialog, "android.permission.READ_CALENDAR", new CalendarPermissionLogRunnable(fragment));
        } else if (permissionType == PermissionType.BLUETOOTH_CONNECT.ordinal()) {
            fragment.onRequestPermissionResult(fragment.bubblePreference, isGrant, isDenied, supportRetentionDialog, "android.permission.BLUETOOTH_CONNECT", new DispatchTaskRunnable(fragment, 1));
        }
        // Reached for every known id, including a type that matches none of the branches. Removing
        // the id makes a repeated result for the same request return early. ArrayList.remove drops
        // only the first equal entry.
        requestIds.remove(requestId);
    }
}
