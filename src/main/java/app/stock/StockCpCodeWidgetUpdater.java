/*
 * Rewrites in place the cp code of every stock in a widget's display and follow lists; saving the
 * widget is up to the caller.
 */
package app.stock;

import com.miui.personalassistant.database.entity.stock.StockWidget;

import java.util.function.Consumer;

public final class StockCpCodeWidgetUpdater implements Consumer {
    public final String cpCode;

    public StockCpCodeWidgetUpdater(String cpCode) {
        this.cpCode = cpCode;
    }

    @Override
    public final void accept(Object t) {
        StockWidget widget = (StockWidget) t;
        widget.getDisplay().forEach(new DisplayStockCpCodeSetter(cpCode));
        widget.getFollow().forEach(new FollowStockCpCodeSetter(cpCode));
    }
}
