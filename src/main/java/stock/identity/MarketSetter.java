/*
 * Copies the market of the identity it is given onto the target captured at construction, changing
 * the target in place.
 */
package stock.identity;

import com.miui.personalassistant.database.entity.stock.StockIdentity;

public final class MarketSetter implements java.util.function.Consumer {
    public final StockIdentity target;

    public MarketSetter(StockIdentity target) {
        this.target = target;
    }

    @Override
    public void accept(Object obj) {
        target.setMarket(((StockIdentity) obj).getMarket());
    }
}
