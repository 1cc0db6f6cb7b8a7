/*
 * Holds thirteen constant int arrays named attrsGroup1 to attrsGroup13, listed in name order (1,
 * 10 to 13, then 2 to 9), each with one to thirteen values.
 */
package widget;

public final class StyleableIds {
    /**
     * final fixes only the array reference, so writing an element through any of these fields
     * changes it for every reader.
     */
    public static final int[] attrsGroup1 = {2130969384, 2130969385, 2130969386, 2130969387, 2130969388};
    public static final int[] attrsGroup10 = {2130969605};
    public static final int[] attrsGroup11 = {2130970392};
    public static final int[] attrsGroup12 = {2130970412};
    public static final int[] attrsGroup13 = {2130970276, 2130970277, 2130970278, 2130970279, 2130970280, 2130970281, 2130970282};
    public static final int[] attrsGroup2 = {2130970083, 2130970084, 2130970085, 2130970086};
    public static final int[] attrsGroup3 = {2130969445, 2130969446};
    public static final int[] attrsGroup4 = {2130970137, 2130970138, 2130970139};
    public static final int[] attrsGroup5 = {2130970468, 2130970469};
    public static final int[] attrsGroup6 = {2130970271};
    /**
     * Thirteen values: one much smaller value first, then twelve consecutive ones.
     */
    public static final int[] attrsGroup7 = {16843037, 2130970298, 2130970299, 2130970300, 2130970301, 2130970302, 2130970303,
            2130970304, 2130970305, 2130970306, 2130970307, 2130970308, 2130970309};
    public static final int[] attrsGroup8 = {2130970444, 2130970445, 2130970446};
    public static final int[] attrsGroup9 = {2130969095, 2130970470};
}
