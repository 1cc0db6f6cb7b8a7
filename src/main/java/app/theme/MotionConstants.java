/*
 * Holds three spring parameter tables of 21 floats each, and beside each one a Dark-suffixed
 * table.
 */
package app.theme;

public final class MotionConstants {
    public static final float[] springBouncy = {1.4f, 180.0f, 1.0f, 1.0f, 1.0f, 0.02f, 1.4f, 0.5f, 0.5f, -0.5f, 1.0f, 1.0f, 1.0f, 0.6f, 0.5f, 0.5f, -0.5f, 0.5f, 0.5f, 0.5f, 0.05f};
    /**
     * Each Dark table matches its base table entry for entry but is a separate array, so changing
     * one leaves the other intact; final fixes only the reference, not the elements.
     */
    public static final float[] springBouncyDark = {1.4f, 180.0f, 1.0f, 1.0f, 1.0f, 0.02f, 1.4f, 0.5f, 0.5f, -0.5f, 1.0f, 1.0f, 1.0f, 0.6f, 0.5f, 0.5f, -0.5f, 0.5f, 0.5f, 0.5f, 0.05f};
    public static final float[] springStandard = {1.0f, 180.0f, 1.0f, 1.0f, 1.0f, 0.1f, 1.0f, 0.2f, 0.5f, 0.0f, 1.0f, 1.0f, 1.0f, 0.7f, 0.8f, 0.9f, 0.0f, 1.0f, 1.0f, 1.0f, 0.7f};
    public static final float[] springStandardDark = {1.0f, 180.0f, 1.0f, 1.0f, 1.0f, 0.1f, 1.0f, 0.2f, 0.5f, 0.0f, 1.0f, 1.0f, 1.0f, 0.7f, 0.8f, 0.9f, 0.0f, 1.0f, 1.0f, 1.0f, 0.7f};
    /**
     * The Large tables differ from the standard ones only at indices 0 and 6, which hold 1.2
     * instead of 1.0.
     */
    public static final float[] springStandardLarge = {1.2f, 180.0f, 1.0f, 1.0f, 1.0f, 0.1f, 1.2f, 0.2f, 0.5f, 0.0f, 1.0f, 1.0f, 1.0f, 0.7f, 0.8f, 0.9f, 0.0f, 1.0f, 1.0f, 1.0f, 0.7f};
    public static final float[] springStandardLargeDark = {1.2f, 180.0f, 1.0f, 1.0f, 1.0f, 0.1f, 1.2f, 0.2f, 0.5f, 0.0f, 1.0f, 1.0f, 1.0f, 0.7f, 0.8f, 0.9f, 0.0f, 1.0f, 1.0f, 1.0f, 0.7f};
}
