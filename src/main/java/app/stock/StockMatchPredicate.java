/*
 * Matches stocks with the same symbol and market as a fixed target. TextUtils.equals counts two
 * nulls as equal, so stocks lacking a field still match on it.
 */
package app.stock;

import android.text.TextUtils;

import com.miui.personalassistant.database.entity.stock.Stock;

import java.util.function.Predicate;

public final class StockMatchPredicate implements Predicate {
    public final Stock target;

    public StockMatchPredicate(Stock target) {
        this.target = target;
    }

    @Override
    public final boolean test(Object t) {
        Stock stock = (Stock) t;
        return TextUtils.equals(stock.getSymbol(), target.getSymbol())
                && TextUtils.equals(stock.getMarket(), target.getMarket());
    }
}
