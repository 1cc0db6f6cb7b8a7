/*
 * Tests whether an identity has the same symbol as the target.
 */
package app.stock.db;

import com.miui.personalassistant.database.entity.stock.StockIdentity;

import java.util.Objects;
import java.util.function.Predicate;

public final class SameSymbolPredicate implements Predicate<StockIdentity> {
    public final StockIdentity target;

    public SameSymbolPredicate(StockIdentity target) {
        this.target = target;
    }

    @Override
    public final boolean test(StockIdentity current) {
        // Objects.equals makes two null symbols count as equal.
        return Objects.equals(target.getSymbol(), current.getSymbol());
    }
}
