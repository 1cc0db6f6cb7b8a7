/*
 * Delivers one permission request result to a feature fragment. run logs the result and ignores it
 * unless the id is in the fragment's pending list and the type is known. It then maps the type's
 * ordinal to a permission name and a follow-up action, passes both to handlePermissionResult and
 * finally removes the id from the pending list.
 */
package zalneza.callback;

import com.miui.miuiwidget.servicedelivery.view.ReportActionRunnable;
import com.miui.personalassistant.service.zalneza.common.communication.PermissionType;
import com.miui.personalassistant.service.zalneza.common.ui.AbsFeatureFragment;
import com.miui.personalassistant.service.zalneza.common.ui.BluetoothPermissionAction;
import com.miui.personalassistant.service.zalneza.common.ui.CalendarPermissionAction;
import com.miui.personalassistant.service.zalneza.common.ui.CalendarReadWritePermissionAction;
import com.miui.personalassistant.service.zalneza.common.ui.FrontLocationPermissionAction;
import com.miui.personalassistant.utils.AppLog;

import java.util.ArrayList;

public final class PermissionResultRunnable2 implements Runnable {
    /**
     * The fragment owns the pending id list that this runnable reads and shortens.
     */
    public final AbsFeatureFragment fragment;
    public final String requestId;
    /**
     * This value is compared with PermissionType ordinals, so the matching depends on the order in
     * which the enum declares its constants.
     */
    public final int permissionType;
    public final boolean isGrant;
    public final boolean isDenied;
    public final boolean supportRetentionDialog;

    public PermissionResultRunnable2(AbsFeatureFragment absFeatureFragment, String requestId, int permissionType,
                                     boolean isGrant, boolean isDenied, boolean supportRetentionDialog) {
        fragment = absFeatureFragment;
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
        StringBuilder builder = new StringBuilder("handleRequestPermissionResult requestId:").append(requestId)
                .append(", permissionType:");
        int permissionType = this.permissionType;
        String message = builder.append(permissionType).append(", isGrant:").append(isGrant)
                .append(", isDenied:").append(isDenied)
                .append(", supportRetentionDialog:").append(supportRetentionDialog).toString();
        String tag = fragment.getLogTag();
        AppLog.info(tag, message);
        // The returned list is changed directly by the remove call at the end, so the fragment's
        // own pending requests shrink.
        ArrayList requestIds = fragment.getPendingPermissionRequests();
        AppLog.info(tag, "handleRequestPermissionResult requestIds:" + requestIds);
        // 只处理本页面发起的请求
        if (!requestIds.contains(requestId) || permissionType == PermissionType.UNKONW.ordinal()) {
            return;
        }
        if (permissionType == PermissionType.FRONT_LOCATION.ordinal()) {
            // Front location reports the coarse-location permission and follows up with
            // FrontLocationPermissionAction.
            fragment.handlePermissionResult(fragment.getBubblePreference(), isGrant, isDenied, supportRetentionDialog,
                    "android.permission.ACCESS_COARSE_LOCATION", new FrontLocationPermissionAction(fragment));
        } else if (permissionType == PermissionType.BACKGROUND_LOCATION.ordinal()) {
            // Background location reports the same coarse-location name but follows up with a
            // ReportActionRunnable given code 2.
            fragment.handlePermissionResult(fragment.getBubblePreference(), isGrant, isDenied, supportRetentionDialog,
                    "android.permission.ACCESS_COARSE_LOCATION", new ReportActionRunnable(fragment, 2));
        } else if (permissionType == PermissionType.READ_CALENDAR.ordinal()) {
            // Both calendar types report READ_CALENDAR and differ only in the follow-up action
            // they pass.
            fragment.handlePermissionResult(fragment.getBubblePreference(), isGrant, isDenied, supportRetentionDialog,
                    "android.permission.READ_CALENDAR", new CalendarPermissionAction(fragment, 0));
        } else if (permissionType == PermissionType.READ_WRITE_CALENDAR.ordinal()) {
            fragment.handlePermissionResult(fragment.getBubblePreference(), isGrant, isDenied, supportRetentionDialog,
                    "android.permission.READ_CALENDAR", new CalendarReadWritePermissionAction(fragment, 0));
        } else if (permissionType == PermissionType.BLUETOOTH_CONNECT.ordinal()) {
            fragment.handlePermissionResult(fragment.getBubblePreference(), isGrant, isDenied, supportRetentionDialog,
                    "android.permission.BLUETOOTH_CONNECT", new BluetoothPermissionAction(fragment, 0));
        }
        // A known type with no branch above gets no handling, but its id is still removed.
        // ArrayList.remove drops only the first matching entry, so a duplicated id leaves one copy
        // pending.
        requestIds.remove(requestId);
    }
}
