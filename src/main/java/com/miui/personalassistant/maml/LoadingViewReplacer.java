/*
 * Installs a created MaMl host view in place of a loading placeholder. accept casts its argument
 * to MaMlHostView and the held view to WidgetCardView, then hands both, with the item info and
 * latch, to replaceLoading. A wrong type for either throws ClassCastException, while a null host
 * view passes the cast and is handed on as is.
 */
package com.miui.personalassistant.maml;

import android.util.Log;
import android.view.View;

import androidx.core.util.Consumer;

import com.miui.personalassistant.core.view.MaMlHostView;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import java.util.concurrent.CountDownLatch;

public final class LoadingViewReplacer implements Consumer {

    public final View loadingView;

    public final MaMlItemInfo itemInfo;

    public final CountDownLatch latch;

    public LoadingViewReplacer(View view, MaMlItemInfo maMlItemInfo, CountDownLatch countDownLatch) {
        this.loadingView = view;
        this.itemInfo = maMlItemInfo;
        this.latch = countDownLatch;
    }

    @Override
    public final void accept(Object hostView) {
        MaMlHostView maMlHostView = (MaMlHostView) hostView;
        Log.i("MigrationDebug", "MaMlWidgetDelegate.restoreWidget: replacing loading view");
        ((WidgetCardView) this.loadingView).replaceLoading(maMlHostView, this.itemInfo, this.latch);
        Log.i("MigrationDebug", "MaMlWidgetDelegate.restoreWidget: completed");
    }
}
