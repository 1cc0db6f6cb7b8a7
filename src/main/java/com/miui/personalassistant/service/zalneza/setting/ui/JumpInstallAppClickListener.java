/*
 * Confirm-button handler of the install prompt. It logs and reports a confirm-dialog tracking
 * event with the activity's from, instanceId and packageName plus the confirm button label. It
 * then opens the app store page for the package, dismisses the dialog and finishes the activity.
 */
package com.miui.personalassistant.service.zalneza.setting.ui;

import android.content.DialogInterface;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.JumpUtils;

public final class JumpInstallAppClickListener implements DialogInterface.OnClickListener {
    public final JumpInstallAppActivity activity;

    public JumpInstallAppClickListener(JumpInstallAppActivity jumpInstallAppActivity) {
        this.activity = jumpInstallAppActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        String packageName;
        int defaultValue = JumpInstallAppActivity.DEFAULT_VALUE;
        AppLog.info("JumpInstallAppActivity", "app is not exist,jump to app store!");
        JumpInstallAppActivity jumpInstallAppActivity = this.activity;
        // The first argument is a fixed dialog label. The last is the localized confirm string
        // read through the application instance.
        new report.ConfirmDialog("\u5b89\u88c5APP\u5f39\u7a97", jumpInstallAppActivity.from, jumpInstallAppActivity.instanceId, jumpInstallAppActivity.packageName, PAApplication.instance.getString(R.string.pa_comm_confirm)).track();
        packageName = jumpInstallAppActivity.packageName;
        // A null package name skips the store jump, but the dialog and activity are still closed.
        if (packageName != null) {
            JumpUtils.openInMarket(jumpInstallAppActivity, packageName);
        }
        dialogInterface.dismiss();
        jumpInstallAppActivity.finish();
    }
}
