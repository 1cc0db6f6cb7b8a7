/*
 * Opens a downloadable app's permission page when a view is clicked. appInfo is captured at
 * construction, but its appPermissionUrl is read only at click time.
 */
package com.miui.personalassistant.picker.util;

import android.content.Context;
import android.view.View;

import com.miui.personalassistant.utils.IntentUtils2;
import com.miui.personalassistant.widget.entity.DownloadAppInfo;

/**
 * 权限介绍按钮点击.
 */
public final class PermissionUrlClickListener implements View.OnClickListener {
    public final Context context;
    public final DownloadAppInfo appInfo;

    public PermissionUrlClickListener(Context context, DownloadAppInfo appInfo) {
        this.context = context;
        this.appInfo = appInfo;
    }

    @Override
    public final void onClick(View view) {
        IntentUtils2.openUrl(context, appInfo.appPermissionUrl);
    }
}
