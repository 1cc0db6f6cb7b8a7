/*
 * Reacts to a Boolean result. On true it starts a deferred task built from a
 * CalendarTimeChangeListener and subscribes a BackScreenWidgetConsumer to it, passing on the same
 * context, fragment and view model.
 */
package com.miui.personalassistant.service.stock.page;

import android.content.Context;

import androidx.core.util.Consumer;

import com.miui.personalassistant.utils.DeferredTask;

public final class StockSettingResultConsumer implements Consumer {

    public final Context context;
    public final StockSettingFragment stockSettingFragment;
    public final StockViewModel callback;

    public StockSettingResultConsumer(Context context, StockSettingFragment stockSettingFragment, StockViewModel callback) {
        this.context = context;
        this.stockSettingFragment = stockSettingFragment;
        this.callback = callback;
    }

    @Override // androidx.core.util.Consumer
    public void accept(Object resultValue) {
        // A false result ends the handling here with nothing scheduled.
        if (!((Boolean) resultValue).booleanValue()) {
            return;
        }
        DeferredTask
            .of(new CalendarTimeChangeListener(context))
            .subscribe(new BackScreenWidgetConsumer(context, stockSettingFragment, callback), null);
    }
}
