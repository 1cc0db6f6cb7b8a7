package com.miui.home.launcher.assistant.transition.core.interfaces;

/**
 * What a card reports about its items for the exposure and click statistics.
 */
public interface BaseStatistics {
    int isItemAuthorized();

    String getItemSequence();

    String getItemSource();

    int getItemQuantity();

    String getItemTagQuantity();

    boolean isItemContentEmpty();

    boolean isCardShrink();
}
