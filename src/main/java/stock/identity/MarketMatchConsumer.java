/*
 * For each StockIdentity it receives, finds the first entry in the held list with the same symbol
 * and copies that entry's market onto it; with no match it stays unchanged.
 */
package stock.identity;

import com.miui.personalassistant.database.entity.stock.StockIdentity;

import java.util.ArrayList;

public final class MarketMatchConsumer implements java.util.function.Consumer {
    public final ArrayList identities;

    public MarketMatchConsumer(ArrayList identities) {
        this.identities = identities;
    }

    @Override
    public void accept(Object obj) {
        StockIdentity stockIdentity = (StockIdentity) obj;
        identities.stream().filter(new SymbolPredicate(stockIdentity)).findFirst().ifPresent(new MarketSetter(stockIdentity));
    }
}
