/*
 * Turns any card passed to transform into a divider card by rewriting it in place, while isAllowed
 * rejects every card.
 */
package app.picker;

import card.transform.CardTransformer;

import com.miui.personalassistant.picker.bean.cards.DividerEntity;
import com.miui.personalassistant.picker.core.bean.Card;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DividerCardFilter implements CardTransformer {
    @Override
    public final boolean isAllowed(@NotNull Card card) {
        return false;
    }

    @Override
    @Nullable
    public final Card transform(@NotNull Card card, boolean verticalLayout) {
        // The same card object is changed and returned, and type 35 is given to the DividerEntity
        // as well so that the two agree.
        card.setCardType(35);
        card.setCardContentEntity(new DividerEntity(35));
        return card;
    }
}
