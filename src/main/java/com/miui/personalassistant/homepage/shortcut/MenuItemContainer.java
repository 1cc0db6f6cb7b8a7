/*
 * LinearLayout that the widget menu inflates as its item container; the two-argument constructor
 * chains to the three-argument one with a zero default style attribute.
 */
package com.miui.personalassistant.homepage.shortcut;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class MenuItemContainer extends LinearLayout {
    public MenuItemContainer(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MenuItemContainer(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Final override only delegates to super, so subclasses cannot change attach behavior.
     */
    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
