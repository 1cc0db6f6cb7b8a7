/*
 * Performs one of four deferred actions selected by an integer type. They are continuing an
 * AssistContentView after CTA permission, handling CTA refusal in WXShareContentProvider, showing
 * the stock color tip once data has loaded, or passing a Spinner to Spinner.c.
 */
package com.miui.personalassistant.core.view;

import android.util.Log;

import com.miui.personalassistant.picker.business.imagetext.share.WXShareContentProvider;
import com.miui.personalassistant.service.stock.page.StockSettingFragment;
import com.miui.personalassistant.utils.AppLogger;

import java.util.concurrent.TimeUnit;

import miuix.appcompat.widget.Spinner;

public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;

    public DispatchRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (this.type) {
            case 0:
                ((AssistContentView) target).runAfterCtaPermission();
                return;
            case 1:
                WXShareContentProvider.onCtaDisagreed((WXShareContentProvider) target);
                return;
            case 2:
                StockSettingFragment stockSettingFragment = (StockSettingFragment) target;
                try {
                    // Blocks the running thread for up to three seconds on the data latch. The
                    // await result is ignored, so the tip may still be shown when the wait ends
                    // without the data, while an interrupt logs and skips the tip.
                    stockSettingFragment.getDataLoadedLatch().await(3L, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    boolean debugEnabled = AppLogger.debugEnabled;
                    Log.e("StockSettingFragment", "dataLoadedLatch was interrupted", e);
                    return;
                }
                // The wait can outlast the fragment, so its view, attachment and context are
                // checked again before the tip touches the UI.
                if (stockSettingFragment.isViewDestroyed() || !stockSettingFragment.isAdded() || stockSettingFragment.getContext() == null) {
                    return;
                }
                stockSettingFragment.showColorTip();
                return;
            default:
                Spinner.c((Spinner) target);
                return;
        }
    }
}
