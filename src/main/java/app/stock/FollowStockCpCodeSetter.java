/*
 * Sets one fixed cp code on each Stock, used by the widget updater on a widget's follow list.
 */
package app.stock;

import com.miui.personalassistant.database.entity.stock.Stock;

import java.util.function.Consumer;

public final class FollowStockCpCodeSetter implements Consumer {
    public final String cpCode;

    public FollowStockCpCodeSetter(String cpCode) {
        this.cpCode = cpCode;
    }

    @Override
    public final void accept(Object t) {
        ((Stock) t).setCpCode(cpCode);
    }
}
