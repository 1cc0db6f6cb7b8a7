/*
 * Holds one public, naturally ordered TreeSet, so its elements must be mutually comparable.
 */
package config2;

import java.util.TreeSet;

public final class SortedItemHolder {
    public final TreeSet sortedItems = new TreeSet<>();
}
