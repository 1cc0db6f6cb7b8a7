/*
 * Consumer that overwrites a target identity's market with the market of the matched identity it
 * receives.
 */
package app.stock.db;

import com.miui.personalassistant.database.entity.stock.StockIdentity;

import java.util.function.Consumer;

public final class MarketSetter implements Consumer<StockIdentity> {
    public final StockIdentity target;

    public MarketSetter(StockIdentity target) {
        this.target = target;
    }

    @Override
    public final void accept(StockIdentity match) {
        target.setMarket(match.getMarket());
    }
}
