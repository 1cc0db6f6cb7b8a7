/*
 * Consumer holding one content-provider code and writing that code into each Stock it is applied
 * to.
 */
package app.stock.insert;

import com.miui.personalassistant.database.entity.stock.Stock;

import java.util.function.Consumer;

public final class StockCpCodeSetterC implements Consumer {
    public final String cpCode;
    public StockCpCodeSetterC(String _code) {
        this.cpCode = _code;
    }

    @Override
    public final void accept(Object stock) {
        ((Stock) stock).setCpCode(cpCode);
    }
}
