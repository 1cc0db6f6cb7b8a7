/*
 * Plain record of an item's title, subtitle, row, column and timestamp.
 */
package app.drag;

public final class ItemInfo2 {
    public String title;
    public String subtitle;
    public int columnIndex;
    public int rowIndex;
    public long timestamp;
}
