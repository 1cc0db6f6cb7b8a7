/*
 * Adapts a window toast's argument-less click callback to the share provider's CTA click handler,
 * storing the provider and context at construction and passing both on each click.
 */
package com.miui.personalassistant.picker.business.imagetext.share;

import android.content.Context;

import com.miui.personalassistant.picker.views.WindowToast;

public final class ShareContent implements WindowToast.OnClickListener {
    public final Context context;
    public final WXShareContentProvider provider;

    public ShareContent(WXShareContentProvider wXShareContentProvider, Context context) {
        this.provider = wXShareContentProvider;
        this.context = context;
    }

    @Override // com.miui.personalassistant.picker.views.WindowToast.OnClickListener
    public final void onClick() {
        WXShareContentProvider.clickCtaToast(this.provider, this.context);
    }
}
