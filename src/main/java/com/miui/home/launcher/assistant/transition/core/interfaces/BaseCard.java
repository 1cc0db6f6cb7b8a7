package com.miui.home.launcher.assistant.transition.core.interfaces;

import com.miui.home.launcher.assistant.transition.core.CardSource;

/**
 * A card view of the assistant list: bound to a CardSource, told of the page's resume and pause,
 * and refreshed with the data it queries.
 */
public interface BaseCard {
    void updateCard(CardSource cardSource, int index, boolean fromPartialBinding);

    void onResume();

    void onPause();

    int getCardUIMode();

    Object queryItemData();

    void refreshView(Object cardData);

    /** Loads (or reloads) the card's data; every card of the launcher tree has it. */
    void loadCardData(boolean refresh, boolean needStat);
}
