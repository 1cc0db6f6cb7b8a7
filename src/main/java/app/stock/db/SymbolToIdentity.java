/*
 * Maps a symbol to a new StockIdentity with that symbol and an empty market.
 */
package app.stock.db;

import com.miui.personalassistant.database.entity.stock.StockIdentity;

import java.util.function.Function;

public final class SymbolToIdentity implements Function<String, StockIdentity> {
    @Override
    public final StockIdentity apply(String symbol) {
        return new StockIdentity(symbol, "");
    }
}
