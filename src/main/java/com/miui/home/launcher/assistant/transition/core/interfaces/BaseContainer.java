package com.miui.home.launcher.assistant.transition.core.interfaces;

import com.miui.home.launcher.assistant.transition.core.CardSource;

/**
 * A layout that holds one card and the CardSource it shows.
 */
public interface BaseContainer {
    void setCardSource(CardSource source);

    CardSource getCardSource();
}
