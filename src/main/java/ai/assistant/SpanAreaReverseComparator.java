/*
 * Orders pairs by area, largest first, as SpanAreaComparator does; [2,4] and [4,2] compare as 0.
 */
package ai.assistant;

import java.util.Comparator;

/**
 * 按 span 面积（宽 × 高）降序比较。
 */
public final class SpanAreaReverseComparator implements Comparator<int[]> {
    @Override
    public final int compare(int[] a, int[] b) {
        return (b[0] * b[1]) - (a[0] * a[1]);
    }
}
