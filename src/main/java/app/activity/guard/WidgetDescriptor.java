/*
 * A mutable holder of a widget's package, span, update time and label.
 */
package app.activity.guard;

public final class WidgetDescriptor {

    public String packageName;
    public int spanX;
    public int spanY;
    public long updateTime;
    public String label;

}
