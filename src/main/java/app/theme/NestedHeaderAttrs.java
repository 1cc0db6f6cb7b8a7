/*
 * A fixed four-element int array, filled once at class load.
 */
package app.theme;

public final class NestedHeaderAttrs
{
    public static final int[] attrs;

    static
    {
        attrs = new int[] {
            2130969310, 2130970335, 2130970339, 2130970488
        };
    }
}
