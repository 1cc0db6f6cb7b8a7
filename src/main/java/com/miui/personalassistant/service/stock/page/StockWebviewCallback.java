/*
 * When invoked, makes the stock web view activity recompute its bottom padding, and returns
 * Unit.INSTANCE as a no-value result.
 */
package com.miui.personalassistant.service.stock.page;

import kotlin.Unit;
import functions.NoArgSupplier;

public final class StockWebviewCallback implements NoArgSupplier {

    public final StockWebviewActivity activity;

    public StockWebviewCallback(StockWebviewActivity activity) {
        this.activity = activity;
    }

    @Override // functions.NoArgSupplier
    public Object invoke() {
        activity.updateBottomPadding();
        return Unit.INSTANCE;
    }
}
