/*
 * Computes the window of indicator dots shown around a selected position, plus each dot's target
 * alpha and scale, the row's vertical offset and whether a selection change is a jump. The window
 * start and end from calculateWindow are the inputs the other calculations take, and nothing is
 * stored between calls.
 */
package com.miui.miuiwidget.stack;

final class IndicatorCalculator {

    private static final float ALPHA_HIDDEN = 0f;
    private static final float ALPHA_HIGHLIGHT = 1f;
    private static final float ALPHA_NORMAL = 1f;
    private static final float SCALE_LEVEL_0 = 1.0f;
    private static final float SCALE_LEVEL_1 = 0.8f;
    private static final float SCALE_LEVEL_2 = 0.4f;

    private IndicatorCalculator() {
    }

    private static int calculateBottomShrink(boolean hasMore, int distFromEnd) {
        if (!hasMore && distFromEnd <= 1) {
            return 0;
        }
        return 2;
    }

    public static float calculateTargetAlpha(int dotIndex, int windowStart, int windowEnd, int selectedPosition) {
        if (dotIndex == selectedPosition) {
            return 1.0f;
        }
        return (dotIndex < windowStart || dotIndex > windowEnd) ? 0.0f : 1.0f;
    }

    public static float calculateTargetScale(int dotIndex, int windowStart, int windowEnd, int totalCount, int selectedPosition, int visibleCount) {
        if (dotIndex < windowStart || dotIndex > windowEnd) {
            return 0.4f;
        }
        if (dotIndex == selectedPosition) {
            return 1.0f;
        }
        // True only when fewer dots exist than visibleCount, since a larger total always yields a
        // window of exactly visibleCount dots; in that case no edge shrinks.
        if ((windowEnd - windowStart) + 1 < visibleCount) {
            return 1.0f;
        }
        boolean hasMoreBelow = windowEnd < totalCount + (-1);
        boolean hasMoreAbove = windowStart > 0;
        int distFromEnd = windowEnd - selectedPosition;
        // For example, with total 10, visible 5 and selected 8 the window is 5..9, the bottom
        // shrink is 0 and the top shrink is 2, so dot 5 scales to 0.4, dot 6 to 0.8 and dots 7 to
        // 9 stay at 1.0.
        return determineScaleLevel(dotIndex - windowStart, windowEnd - dotIndex, calculateBottomShrink(hasMoreBelow, distFromEnd), calculateTopShrink(hasMoreAbove, distFromEnd));
    }

    private static int calculateTopShrink(boolean hasMore, int distFromEnd) {
        if (!hasMore && distFromEnd != 0) {
            return distFromEnd == 1 ? 1 : 0;
        }
        return 2;
    }

    public static float calculateTranslationY(int windowStart, float pointStep, int childCount, int visibleCount) {
        // For example, start 3, step 10, 9 children and 5 visible give -30 plus half the surplus
        // of 4 times 10, which is -10.
        float offset = (-windowStart) * pointStep;
        int min = Math.min(childCount, visibleCount);
        return childCount > min ? (((childCount - min) / 2.0f) * pointStep) + offset : offset;
    }

    // Returns the first and last index of the dots shown around the selected position.
    public static int[] calculateWindow(int totalCount, int selectedPosition, int visibleCount) {
        if (totalCount <= visibleCount) {
            return new int[]{0, totalCount - 1};
        }
        // Centres the selection, then clamps the start to the range 0..total-visible, so selected
        // 8 of 10 with 5 visible gives 6, which is clamped to 5.
        int max = Math.max(0, Math.min(selectedPosition - (visibleCount / 2), totalCount - visibleCount));
        return new int[]{max, Math.min((max + visibleCount) - 1, totalCount - 1)};
    }

    private static float determineScaleLevel(int distFromTop, int distFromBottom, int bottomShrink, int topShrink) {
        // The bottom rules run first, so they win for a dot that is near both edges.
        if (isEdgeHidden(distFromBottom, bottomShrink)) {
            return 0.4f;
        }
        if (isEdgeShrunk(distFromBottom, bottomShrink)) {
            return 0.8f;
        }
        if (isEdgeHidden(distFromTop, topShrink)) {
            return 0.4f;
        }
        if (isEdgeShrunk(distFromTop, topShrink)) {
            return 0.8f;
        }
        return (distFromTop != 0 || topShrink < 1) ? 1.0f : 0.8f;
    }

    public static boolean isCrossJump(int oldPos, int newPos, int visibleCount) {
        // With 5 visible the threshold is 2, so moving 3 positions counts as a jump.
        return Math.abs(newPos - oldPos) > (visibleCount / 2);
    }

    private static boolean isEdgeHidden(int distFromEdge, int shrinkLevel) {
        return distFromEdge == 0 && shrinkLevel >= 2;
    }

    private static boolean isEdgeShrunk(int distFromEdge, int shrinkLevel) {
        return distFromEdge == 1 && shrinkLevel >= 2;
    }
}
