/*
 * Keeps a reference to a card view; its onFinishInflate hook has no body.
 */
package com.miui.home.launcher.assistant.transition.core.widget;

import android.view.View;

public class CardBgDelegate {

    private View mCard;

    public CardBgDelegate(View card) {
        mCard = card;
    }

    public void onFinishInflate() {
    }
}
