/*
 * Returns, according to the kind fixed at construction, either a new WidgetEditValidator for kind
 * 0 or an IntentFilter built afresh on every call.
 */
package com.miui.personalassistant.picker.business.detail.utils;

import android.content.IntentFilter;

import kotlin.jvm.functions.Function0;

public final class EditorOrIntentFilterSupplier implements Function0 {
    public final int kind;

    public EditorOrIntentFilterSupplier(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new WidgetEditValidator();
            default:
                // Any kind but 0 gets a new filter matching two actions, DOWNLOAD_INSTALL_RESULT
                // and the platform PACKAGE_ADDED broadcast, so a receiver registered with it hears
                // either one.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT");
                intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
                return intentFilter;
        }
    }
}
