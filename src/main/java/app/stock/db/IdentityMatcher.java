/*
 * Copies the market onto a StockIdentity from the matching entry in a fixed identity list.
 */
package app.stock.db;

import com.miui.personalassistant.database.entity.stock.StockIdentity;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class IdentityMatcher implements Consumer<StockIdentity> {
    public final ArrayList<StockIdentity> identities;

    public IdentityMatcher(ArrayList<StockIdentity> identities) {
        this.identities = identities;
    }

    @Override
    public final void accept(StockIdentity identity) {
        // The first same-symbol entry in list order wins and later duplicates are ignored. With no
        // match, the identity is left unchanged.
        identities.stream()
                .filter(new SameSymbolPredicate(identity))
                .findFirst()
                .ifPresent(new MarketSetter(identity));
    }
}
