/*
 * Sets one fixed cp code on each Stock passed in; any other argument type throws
 * ClassCastException.
 */
package app.stock;

import com.miui.personalassistant.database.entity.stock.Stock;

import java.util.function.Consumer;

public final class CpCodeSetter implements Consumer {
    public final String cpCode;

    public CpCodeSetter(String cpCode) {
        this.cpCode = cpCode;
    }

    @Override
    public final void accept(Object t) {
        ((Stock) t).setCpCode(cpCode);
    }
}
