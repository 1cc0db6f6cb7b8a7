/*
 * Sets the held view group's bottom padding to the bottom inset of the system bars and display
 * cutout, keeping its other padding, and turns off padding clipping so content can draw into that
 * area.
 */
package com.miui.personalassistant.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;


public final class WindowInsetsGroupListener implements OnApplyWindowInsetsListener {
    public final ViewGroup viewGroup;

    public WindowInsetsGroupListener(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Reads the root window insets rather than the dispatched ones, so insets a parent already
        // consumed still count; visibility is ignored, so hidden bars still reserve space. The
        // insets passed in are returned unconsumed in every case.
        WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(view);
        if (rootInsets != null) {
            // system bars and display cutout
            Insets systemInsets = rootInsets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            ViewGroup viewGroup = this.viewGroup;
            if (viewGroup != null) {
                viewGroup.setClipToPadding(false);
                // Replaces rather than adds to the bottom padding, so repeated dispatches stay
                // stable: a 48 px navigation bar gives bottom padding 48 each time.
                viewGroup.setPadding(viewGroup.getPaddingLeft(), viewGroup.getPaddingTop(), viewGroup.getPaddingRight(), systemInsets.bottom);
                return insets;
            }
        }
        return insets;
    }
}
