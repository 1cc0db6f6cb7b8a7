package com.miui.maml.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import androidx.annotation.Nullable;

/**
 * Interface to add a view to MAML. This also extends {@link ViewManager}.
 */
public interface MamlViewManager extends ViewManager {
    /**
     * Add a view to MAML.
     */
    void addView(View view, int index, ViewGroup.LayoutParams params);

    /**
     * @return current {@link Context} of the view to be rendered
     */
    @Nullable
    default Context getViewContext() {
        // Implementations that do not override this report no context, so callers must handle
        // null.
        return null;
    }

    /**
     * @return the location of the view to be rendered on the screen
     */
    @Nullable
    default Rect getViewLocationOnScreen() {
        // Null here likewise means no location is available.
        return null;
    }
}
