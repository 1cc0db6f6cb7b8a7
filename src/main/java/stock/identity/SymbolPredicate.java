/*
 * Matches an identity whose symbol equals the target's; Objects.equals makes two null symbols
 * match, while a null on only one side does not.
 */
package stock.identity;

import com.miui.personalassistant.database.entity.stock.StockIdentity;

import java.util.Objects;

public final class SymbolPredicate implements java.util.function.Predicate {
    public final StockIdentity target;

    public SymbolPredicate(StockIdentity target) {
        this.target = target;
    }

    @Override
    public boolean test(Object identityObj) {
        return Objects.equals(target.getSymbol(), ((StockIdentity) identityObj).getSymbol());
    }
}
