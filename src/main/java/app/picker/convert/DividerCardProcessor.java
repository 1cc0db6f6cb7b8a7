/*
 * Card converter that turns any card it is given into a divider card, by setting type 35 and a
 * matching DividerEntity.
 */
package app.picker.convert;

import com.miui.personalassistant.picker.bean.cards.DividerEntity;
import com.miui.personalassistant.picker.core.bean.Card;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.picker.converter.CardConverter;

public final class DividerCardProcessor implements CardConverter {
    @Override
    public final boolean accepts(@NotNull Card card) {
        return false;
    }

    @Override
    @Nullable
    public final Card convert(@NotNull Card card, boolean isFolded) {
        card.setCardType(35);
        card.setCardContentEntity(new DividerEntity(35));
        return card;
    }
}
