/*
 * Orders map entries by Float value in descending order.
 */
package stack.cache;

import java.util.Comparator;
import java.util.Map;

public final class EntryValueComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        // The operands are swapped, so 0.9 sorts before 0.5.
        return ((Float)((Map.Entry)o2).getValue()).compareTo((Float)((Map.Entry)o1).getValue());
    }
}
