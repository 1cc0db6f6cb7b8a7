/*
 * Sorts int arrays by descending product of elements 0 and 1.
 */
package ixnovan.stack;

import java.util.Comparator;

public final class SizeDescComparator implements Comparator<int[]> {
    @Override
    public int compare(int[] a, int[] b) {
        return b[0] * b[1] - a[0] * a[1];
    }
}
