/*
 * Keeps a view's bottom padding at a fixed base plus the current navigation bar inset. Start, top
 * and end padding stay as they are.
 */
package com.miui.personalassistant.utils;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import androidx.core.graphics.Insets;

// Sets the bottom padding to the given base value plus the navigation bar inset.
public final class NavBarPaddingListener implements OnApplyWindowInsetsListener {
    public final int basePaddingBottom;

    public NavBarPaddingListener(int basePaddingBottom) {
        this.basePaddingBottom = basePaddingBottom;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        int navigationBars = WindowInsets.Type.navigationBars();
        Insets insets = windowInsets.getInsets(navigationBars);
        int paddingStart = view.getPaddingStart();
        int paddingTop = view.getPaddingTop();
        int paddingEnd = view.getPaddingEnd();
        int bottom = insets.bottom;
        // The base is stored, not read back from the view, so repeated inset passes do not pile
        // up. For example, base 16 and inset 48 give 64 on every pass.
        view.setPadding(paddingStart, paddingTop, paddingEnd, basePaddingBottom + bottom);
        return windowInsets;
    }
}
