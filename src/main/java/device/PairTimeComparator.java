/*
 * Orders Pair objects ascending by their Long second element; for example, second values 5 and 9
 * compare as -1.
 */
package device;

import android.util.Pair;

import java.util.Comparator;

public final class PairTimeComparator implements Comparator<Object> {
    public PairTimeComparator() {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // Any argument that is not a Pair holding a Long second throws ClassCastException.
        long longValue = ((Long) ((Pair) o1).second).longValue();
        long longValue2 = ((Long) ((Pair) o2).second).longValue();
        if (longValue < longValue2) {
            return -1;
        }
        return longValue == longValue2 ? 0 : 1;
    }
}
