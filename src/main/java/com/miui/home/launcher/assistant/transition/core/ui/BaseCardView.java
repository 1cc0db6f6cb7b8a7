/*
 * Gives DispatcherView a concrete class whose getCardSource always returns null, so cards built on
 * it carry no card source. Its constructors only pass their arguments to the parent.
 */
package com.miui.home.launcher.assistant.transition.core.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.miui.home.launcher.assistant.transition.core.CardSource;

public class BaseCardView extends DispatcherView {
    public BaseCardView(Context context) {
        super(context);
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CardSource getCardSource() {
        return null;
    }
}
