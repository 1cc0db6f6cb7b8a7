/*
 * Orders two views by delegating to ScrollLayerWarmer.compareViews; both arguments must be Views
 * or the cast throws.
 */
package com.miui.personalassistant.core.view;

import android.view.View;

import java.util.Comparator;

public final class ViewComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return ScrollLayerWarmer.compareViews((View) first, (View) second);
    }
}
