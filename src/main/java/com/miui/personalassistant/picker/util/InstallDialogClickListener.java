/*
 * Click handler for the install-app dialog, where type decides both the action and what class
 * target must be: type 0 forwards to a DialogActionListener's onSure, while any other type records
 * the cancel click, dismisses the dialog and finishes the hosting JumpInstallAppActivity.
 */
package com.miui.personalassistant.picker.util;

import android.content.DialogInterface;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.R;
import com.miui.personalassistant.service.zalneza.setting.ui.JumpInstallAppActivity;

import report.ConfirmDialog;

/**
 * 弹框点击事件：type为0时回调onSure，否则上报取消并关闭安装弹窗
 */
public final class InstallDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public InstallDialogClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override//android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
            HyperMaterialUtil.DialogActionListener callback =
                    (HyperMaterialUtil.DialogActionListener)this.target;
            callback.onSure();
            break;
            default:
            // For non-zero types target must be a JumpInstallAppActivity, otherwise this cast
            // throws ClassCastException.
            JumpInstallAppActivity activity = (JumpInstallAppActivity) this.target;
            //埋点
            ConfirmDialog confirmDialog = new ConfirmDialog("安装APP弹窗",
                    activity.from, activity.instanceId,
                    activity.packageName,
                    PAApplication.instance.getString(R.string.pa_comm_cancel));
            // The tracked event carries the activity's from, instanceId and packageName fields and
            // the cancel label.
            confirmDialog.track();
            dialog.dismiss();
            activity.finish();
            break;
        }
    }
}
