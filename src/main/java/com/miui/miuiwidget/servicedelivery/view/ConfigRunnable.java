/*
 * Runs one of two actions on three untyped arguments, chosen by type. Type 0 hands two DataSets to
 * the layout's data-fetched handler. Any other type starts a cloud config download with a name
 * string, a retry strategy and a callback. The argument classes must match the chosen branch, or
 * run throws ClassCastException.
 */
package com.miui.miuiwidget.servicedelivery.view;

import com.miui.miuiwidget.servicedelivery.model.DataSet;
import com.xiaomi.cloudconfigsdk.CloudConfigManager;
import com.xiaomi.cloudconfigsdk.callback.DownloadConfigCallback;
import com.xiaomi.cloudconfigsdk.model.RetryStrategy;

/** Runnable whose action is selected by {@code type}. */
public final class ConfigRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int type;

    public ConfigRunnable(Object obj, int i, Object obj2, Object obj3) {
        this.type = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    public final void run() {
        switch (this.type) {
            case 0:
                ServiceDeliveryLayout.invokeDataSetFetchedLambda((ServiceDeliveryLayout) this.first, (DataSet) this.second, (DataSet) this.third);
                return;
            default:
                // Every type other than 0 ends up here, so the arguments must be a String, a
                // RetryStrategy and a DownloadConfigCallback, in that order.
                CloudConfigManager.b((String) this.first, (RetryStrategy) this.second, (DownloadConfigCallback) this.third);
                return;
        }
    }
}
