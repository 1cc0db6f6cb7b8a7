/*
 * Consumer that sets the same content-provider code it was given at construction on every Stock
 * passed to it.
 */
package app.stock.insert;

import com.miui.personalassistant.database.entity.stock.Stock;

import java.util.function.Consumer;

public final class StockCpCodeSetterB implements Consumer {
    public final String cpCode;
    public StockCpCodeSetterB(String _code) {
        this.cpCode = _code;
    }

    @Override
    public final void accept(Object stock) {
        ((Stock) stock).setCpCode(cpCode);
    }
}
