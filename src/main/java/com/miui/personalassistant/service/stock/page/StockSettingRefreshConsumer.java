/*
 * Ignores the value it receives and asks the stock view model to notify its widget to update, so
 * every result triggers the refresh.
 */
package com.miui.personalassistant.service.stock.page;

import androidx.core.util.Consumer;

public final class StockSettingRefreshConsumer implements Consumer {

    public final StockViewModel presenter;

    public StockSettingRefreshConsumer(StockViewModel presenter) {
        this.presenter = presenter;
    }

    @Override // androidx.core.util.Consumer
    public void accept(Object resultValue) {
        StockViewModel.notifyWidgetUpdate(presenter);
    }
}
