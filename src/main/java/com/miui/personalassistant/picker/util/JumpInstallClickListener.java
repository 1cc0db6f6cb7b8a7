/*
 * Counterpart of InstallDialogClickListener for the same install-app dialog, with type 0 meaning
 * the opposite: it calls a DialogActionListener's onCancel. Any other type tracks the confirm
 * click under the same event name, opens the package in the app market and then closes the dialog
 * and the activity.
 */
package com.miui.personalassistant.picker.util;

import android.content.DialogInterface;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.JumpUtils;
import com.miui.personalassistant.service.zalneza.setting.ui.JumpInstallAppActivity;
import com.miui.personalassistant.utils.AppLog;

import report.ConfirmDialog;

/**
 * 弹框点击事件：type为0时回调onCancel，否则上报确认并跳转应用商店
 */
public final class JumpInstallClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public JumpInstallClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
            HyperMaterialUtil.DialogActionListener callback =
                    (HyperMaterialUtil.DialogActionListener)this.target;
            callback.onCancel();
            break;
            default:
            int flag = JumpInstallAppActivity.DEFAULT_VALUE;
            AppLog.info("JumpInstallAppActivity", "app is not exist,jump to app store!");
            // target must be a JumpInstallAppActivity for non-zero types; the tracked label is the
            // confirm string, where the other listener sends the cancel string.
            JumpInstallAppActivity activity = (JumpInstallAppActivity) this.target;
            //埋点
            ConfirmDialog confirmDialog = new ConfirmDialog("安装APP弹窗",
                    activity.from, activity.instanceId,
                    activity.packageName,
                    PAApplication.instance.getString(R.string.pa_comm_confirm));
            confirmDialog.track();
            String pkg = activity.packageName;
            // With a null packageName the market jump is skipped, but the dialog is still
            // dismissed and the activity still finished.
            if (pkg != null) {
                //链接跳转应用商店
                JumpUtils.openInMarket(activity, pkg);
            }
            dialog.dismiss();
            activity.finish();
            break;
        }
    }
}
