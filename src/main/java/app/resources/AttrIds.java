/*
 * Groups fixed int attribute identifiers into public arrays whose entries are looked up by
 * position. Every array lists its values in ascending order, and 16842755 appears in both
 * androidAttrs and platformAttrs.
 */
package app.resources;

public final class AttrIds
{
    public static final int[] androidAttrs = {16842755, 16843551};
    public static final int[] layoutAttrs = {2130968758, 2130968890, 2130970087, 2130970091, 2130970094, 2130970097,
            2130970265, 2130970559};
    public static final int[] styleAttrs = {2130968707, 2130968934, 2130969466, 2130969522, 2130969545, 2130969547,
            2130969548, 2130970042, 2130970226, 2130970735, 2130970737, 2130970840};
    /**
     * Inserting a value shifts the index of every entry after it.
     */
    public static final int[] themeAttrs = {16843071, 16843072, 16843105, 16843106, 16843107, 16843108, 2130968866,
            2130968867, 2130968868, 2130968869, 2130968870, 2130968888, 2130968889, 2130968891, 2130969130, 2130969131,
            2130969133, 2130969134, 2130969136, 2130969962, 2130969963, 2130969964, 2130969965, 2130969967, 2130969968,
            2130969969, 2130969970, 2130969971, 2130969972, 2130970075};
    public static final int[] platformAttrs = {16842755};
}
