/*
 * Orders Pair objects by their second element, read as a Long, smallest first; for seconds 3 and 5
 * the result is -1, and for 5 and 5 it is 0.
 */
package app.device.util;

import android.util.Pair;

import java.util.Comparator;

public final class PairSecondComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        Pair p1 = (Pair) o1;
        Pair p2 = (Pair) o2;
        if ((Long) p1.second < (Long) p2.second) {
            return -1;
        }
        return p1.second.equals(p2.second) ? 0 : 1;
    }
}
