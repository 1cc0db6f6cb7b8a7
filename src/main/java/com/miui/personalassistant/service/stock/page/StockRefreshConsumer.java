/*
 * Ignores the value it receives and tells the stock view model to refresh the current widget.
 */
package com.miui.personalassistant.service.stock.page;

import androidx.core.util.Consumer;

public final class StockRefreshConsumer<T> implements Consumer<T> {

    public final StockViewModel viewModel;

    public StockRefreshConsumer(StockViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(T obj) {
        this.viewModel.refreshCurrentWidget();
    }
}
