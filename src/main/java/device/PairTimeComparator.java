package device;

import android.util.Pair;

import java.util.Comparator;

/**
 * Orders Pairs ascending by their Long second value; other types throw ClassCastException.
 */
public final class PairTimeComparator implements Comparator<Object> {
    public PairTimeComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        long longValue = ((Long) ((Pair) obj).second).longValue();
        long longValue2 = ((Long) ((Pair) obj2).second).longValue();
        // Explicit comparison avoids the overflow that subtracting longs could cause.
        if (longValue < longValue2) {
            return -1;
        }
        return longValue == longValue2 ? 0 : 1;
    }
}
