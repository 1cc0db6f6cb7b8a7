/*
 * Carries the WXShareContentProvider and the Context that the share toast was created with, and
 * serves as the click listener handed to WindowToast.
 */
package com.miui.personalassistant.picker.business.imagetext.share;

import android.content.Context;

import com.miui.personalassistant.picker.views.WindowToast;

public final class ShareToastClickListener implements WindowToast.OnClickListener {
    public final WXShareContentProvider provider;
    public final Context context;

    public ShareToastClickListener(WXShareContentProvider wXShareContentProvider, Context context) {
        this.provider = wXShareContentProvider;
        this.context = context;
    }
}
