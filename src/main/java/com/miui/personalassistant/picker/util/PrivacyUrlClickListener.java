/*
 * Click listener that opens the stored DownloadAppInfo's privacy URL through IntentUtils2.openUrl,
 * using the context given at construction.
 */
package com.miui.personalassistant.picker.util;

import android.content.Context;
import android.view.View;

import com.miui.personalassistant.utils.IntentUtils2;
import com.miui.personalassistant.widget.entity.DownloadAppInfo;

public final class PrivacyUrlClickListener implements View.OnClickListener {
    public final DownloadAppInfo appInfo;
    public final Context context;

    public PrivacyUrlClickListener(Context context, DownloadAppInfo downloadAppInfo) {
        this.context = context;
        this.appInfo = downloadAppInfo;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The URL is read at click time, so a change to appPrivacyUrl after construction is used.
        String privacyUrl = this.appInfo.appPrivacyUrl;
        IntentUtils2.openUrl(this.context, privacyUrl);
    }
}
