package com.miui.home.launcher.assistant.transition.core.interfaces;

/**
 * A card's data source: answers the card's query for its items.
 */
public interface BaseItem {
    Object queryItem(String cardId, int type);
}
