/*
 * Receives a host view once it is ready and hands it to the card view's loading-replacement
 * routine, together with the widget item and latch given to the constructor, logging before and
 * after the swap.
 */
package com.miui.personalassistant.maml;

import android.util.Log;
import android.view.View;

import androidx.core.util.Consumer;

import com.miui.personalassistant.core.view.MaMlHostView;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import java.util.concurrent.CountDownLatch;

public final class LoadingReplaceCallback implements Consumer {
    public final View view;
    public final MaMlItemInfo itemInfo;
    public final CountDownLatch latch;

    public LoadingReplaceCallback(View view, MaMlItemInfo itemInfo, CountDownLatch latch) {
        this.view = view;
        this.itemInfo = itemInfo;
        this.latch = latch;
    }

    @Override
    public final void accept(Object hostView) {
        // Consumer is used raw, so the argument's type is not checked at compile time; anything
        // other than a MaMlHostView throws ClassCastException here.
        MaMlHostView maMlHostView = (MaMlHostView) hostView;
        boolean debug = DebugLog.DEBUG;
        Log.i("MigrationDebug", "MaMlWidgetDelegate.restoreWidget: replacing loading view");
        ((WidgetCardView) view).replaceLoading(maMlHostView, itemInfo, latch);
        Log.i("MigrationDebug", "MaMlWidgetDelegate.restoreWidget: completed");
    }
}
