/*
 * Holds two resource attribute IDs in one fixed int array.
 */
package ui.attrs;

public final class AttrIds {
    public static final int[] attrIds = {
        2130970230,
        2130970380
    };
}
