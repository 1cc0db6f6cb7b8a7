/*
 * The cast of target depends on type, so the caller must pair each type with the matching object.
 * A target of the wrong class throws ClassCastException on click.
 */
package com.miui.personalassistant.picker.util;

import android.content.DialogInterface;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.R;
import com.miui.personalassistant.service.zalneza.setting.ui.JumpInstallAppActivity;

import report.ConfirmDialog;

/**
 * 弹窗取消按钮，用type区分不同弹窗.
 *
 * <p>当前有两种弹窗:
 * <li>type为0: 回调取消
 * <li>其他: 安装APP弹窗取消
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public DialogClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                ((PickerViewUtils.DialogCallback) target).onCancel();
                break;
            default:
                // The tracking event carries the activity's from, instanceId and packageName plus
                // the localized cancel label, and it is sent before the dialog is dismissed and
                // the activity is finished.
                new ConfirmDialog("安装APP弹窗", ((JumpInstallAppActivity) target).from, ((JumpInstallAppActivity) target).instanceId,
                        ((JumpInstallAppActivity) target).packageName, PAApplication.instance.getString(R.string.pa_comm_cancel)).track();
                dialog.dismiss();
                ((JumpInstallAppActivity) target).finish();
                break;
        }
    }
}
