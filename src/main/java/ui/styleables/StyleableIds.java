/*
 * Holds three fixed arrays of 5, 9 and 11 resource attribute IDs, each sorted in ascending order,
 * as Android's obtainStyledAttributes expects of attribute arrays.
 */
package ui.styleables;

public final class StyleableIds {
    public static final int[] attrsA = {
        16842927,
        2130969099,
        2130970320,
        2130970622,
        2130970825
    };
    
    public static final int[] attrsB = {
        16842931,
        2130968737,
        2130969174,
        2130969508,
        2130969509,
        2130969809,
        2130970039,
        2130970040,
        2130970041
    };
    
    /**
     * Shares three IDs with attrsA: 16842927, 2130969099 and 2130970320.
     */
    public static final int[] attrsC = {
        16842927,
        2130968906,
        2130969097,
        2130969098,
        2130969099,
        2130969502,
        2130969863,
        2130969864,
        2130969886,
        2130969887,
        2130970320
    };
}
