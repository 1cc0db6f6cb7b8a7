/*
 * Orders two Views by delegating to ScrollLayerWarmer.compareByArea; both arguments must be Views
 * or the cast throws.
 */
package com.miui.personalassistant.core.view;

import android.view.View;

import java.util.Comparator;

public final class ScrollLayerViewComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object o1, Object o2) {
        return ScrollLayerWarmer.compareByArea((View) o1, (View) o2);
    }
}
