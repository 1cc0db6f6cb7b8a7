/*
 * Consumes a value in one of two ways set by kind: 0 hands an Integer scroll state to a paging
 * list fragment's adapter, and any other kind treats the value as a StockWidget and stamps a cp
 * code string onto its display and follow entries.
 */
package app.callbacks;

import com.miui.personalassistant.database.entity.stock.StockWidget;
import com.miui.personalassistant.picker.core.page.BasicPagingListFragment;

import app.stock.insert.StockCpCodeSetterB;
import app.stock.insert.StockCpCodeSetterC;

import java.util.function.Consumer;

public final class PagingConsumer implements Consumer {

    public final int kind;

    public final Object target;

    public PagingConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                BasicPagingListFragment.applyScrollStateToAdapter((BasicPagingListFragment) target, (Integer) obj);
                break;
            default:
                StockWidget stockWidget = (StockWidget) obj;
                // In this branch target holds the cp code string, and the same code is applied to
                // both lists.
                String cpCode = (String) target;
                stockWidget.getDisplay().forEach(new StockCpCodeSetterB(cpCode));
                stockWidget.getFollow().forEach(new StockCpCodeSetterC(cpCode));
                break;
        }
    }
}
