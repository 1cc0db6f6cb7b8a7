/*
 * Holds fixed integer resource identifiers in four public static arrays, grouped as primary,
 * style, color and size, with one, twelve, two and one entries.
 */
package app.res.ids;

public final class ResourceIds {

    public static final int[] primaryIds = new int[]{2130970121};
    public static final int[] styleIds = new int[]{
            2130970107,
            2130970108,
            2130970109,
            2130970110,
            2130970111,
            2130970112,
            2130970113,
            2130970116,
            2130970117,
            2130970118,
            2130970119,
            2130970120
    };
    /**
     * These two values fill the gap in the styleIds sequence.
     */
    public static final int[] colorIds = new int[]{
            2130970114,
            2130970115
    };
    public static final int[] sizeIds = new int[]{
            2130970106
    };

}
