/*
 * Orders express entries by casting both arguments to ExpressEntry and delegating to
 * ExpressUtils.compareExpressEntries.
 */
package com.miui.personalassistant.service.express.util;

import com.miui.personalassistant.service.express.bean.ExpressEntry;

import java.util.Comparator;

public final class ExpressEntryComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        // Any element that is not an ExpressEntry fails here with ClassCastException.
        ExpressEntry first = (ExpressEntry) o1;
        ExpressEntry second = (ExpressEntry) o2;
        return ExpressUtils.compareExpressEntries(first, second);
    }
}
