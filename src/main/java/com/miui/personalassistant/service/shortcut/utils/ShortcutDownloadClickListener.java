/*
 * Positive-button handler for a shortcut download dialog that sends the user to where the
 * shortcut's app can be obtained. A market URL wins when it is present and the shortcut is not
 * xspace. An xspace shortcut whose package is installed opens the XSpaceSettingActivity screen in
 * com.miui.securitycore. Every other case opens the package's market page.
 */
package com.miui.personalassistant.service.shortcut.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.miui.personalassistant.database.entity.shortcut.Shortcut;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.PackageUtils2;
import com.miui.personalassistant.utils.IntentUtils2;

public final class ShortcutDownloadClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final ShortcutDownloadDialogBuilder builder;
    public final Shortcut shortcut;

    public ShortcutDownloadClickListener(ShortcutDownloadDialogBuilder shortcutDownloadDialogBuilder, Activity activity, Shortcut shortcut) {
        this.builder = shortcutDownloadDialogBuilder;
        this.activity = activity;
        this.shortcut = shortcut;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Shortcut shortcut = this.shortcut;
        String market = shortcut.getMarket();
        boolean xspace = shortcut.getXspace();
        Activity activity = this.activity;
        // Example: market "m" with xspace false opens "m". The same market with xspace true falls
        // through to the checks below.
        if (!TextUtils.isEmpty(shortcut.getMarket()) && !xspace) {
            IntentUtils2.openUrl(activity, market);
            return;
        }
        // Errors from starting activities are logged under the builder's tag and swallowed, so the
        // dialog click never throws.
        try {
            if (shortcut.getXspace() && PackageUtils2.isPackageInstalled(activity, shortcut.getPackageName())) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.miui.securitycore", "com.miui.xspace.ui.activity.XSpaceSettingActivity"));
                IntentUtils2.startActivity(activity, intent);
                return;
            }
            // Reached for non-xspace shortcuts with no market URL, and for xspace shortcuts whose
            // package is not installed.
            IntentUtils2.openInMarket(activity, shortcut.getPackageName());
        } catch (Exception e3) {
            boolean debugEnabled = DebugLog.enabled;
            Log.e("ShortcutDownloadDialogBuilder", "on click positive button: ", e3);
        }
    }
}
