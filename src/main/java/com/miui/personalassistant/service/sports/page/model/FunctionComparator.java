/*
 * Adapts a WatchTimeComparator to the raw Comparator interface so IWatchTime items can be sorted
 * with it.
 */
package com.miui.personalassistant.service.sports.page.model;

import com.miui.personalassistant.service.sports.entity.club.IWatchTime;

import java.util.Comparator;

public final class FunctionComparator implements Comparator {
    public final WatchTimeComparator function;

    public FunctionComparator(WatchTimeComparator watchTimeComparator) {
        this.function = watchTimeComparator;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // Both arguments must be IWatchTime or a ClassCastException is thrown; the returned Number
        // is cut to an int by intValue.
        return ((Number) this.function.invoke((IWatchTime) o1, (IWatchTime) o2)).intValue();
    }
}
