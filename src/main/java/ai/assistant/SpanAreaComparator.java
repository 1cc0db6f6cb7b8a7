/*
 * Sorts int pairs largest area first; compare([4,2],[2,2]) returns 4-8=-4.
 */
package ai.assistant;

/**
 * 按 span 面积（宽 × 高）降序比较。
 */
public final class SpanAreaComparator implements java.util.Comparator<int[]> {
    @Override
    public final int compare(int[] a, int[] b) {
        return (b[0] * b[1]) - (a[0] * a[1]);
    }
}
