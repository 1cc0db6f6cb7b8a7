/*
 * Takes the Boolean result of an earlier step. On true it loads stock widget data on a background
 * loader and then passes that data to StockWidgetUpdateConsumer along with the same context,
 * fragment and view model.
 */
package com.miui.personalassistant.service.stock.page;

import android.content.Context;

import androidx.core.util.Consumer;

import com.miui.personalassistant.utils.BackgroundLoader;

public final class StockSettingConsumer implements Consumer {

    public final Context context;

    public final StockSettingFragment fragment;
    public final StockViewModel viewModel;

    public StockSettingConsumer(Context context, StockSettingFragment fragment, StockViewModel viewModel) {
        this.context = context;
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object obj) {
        // A false value does nothing. A null value throws when it is unboxed, so the producer must
        // always supply a Boolean.
        if (((Boolean) obj).booleanValue()) {
            BackgroundLoader.load(new StockWidgetSupplier(this.context)).whenDone(new StockWidgetUpdateConsumer(this.context, this.fragment, this.viewModel), null);
        }
    }
}
