/*
 * Wraps a symbol string in a StockIdentity whose market starts empty, to be filled later by a
 * match.
 */
package stock.identity;

import com.miui.personalassistant.database.entity.stock.StockIdentity;

public final class StockIdentityMapper implements java.util.function.Function {
    public final Object apply(Object symbol) {
        return new StockIdentity((String)symbol, "");
    }
}
