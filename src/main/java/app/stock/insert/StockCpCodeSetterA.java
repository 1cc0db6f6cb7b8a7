/*
 * Consumer that stamps the content-provider code it was built with onto each Stock it receives,
 * used during migration.
 */
package app.stock.insert;

import com.miui.personalassistant.database.entity.stock.Stock;

import java.util.function.Consumer;

public final class StockCpCodeSetterA implements Consumer {
    public final String cpCode;
    public StockCpCodeSetterA(String _code) {
      this.cpCode = _code;
    }

    @Override
    public final void accept(Object stock) {
        ((Stock) stock).setCpCode(cpCode);
    }
}
