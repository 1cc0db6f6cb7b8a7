// Stand-in for miuix.appcompat.widget.BadgeDrawable.
package miuix.appcompat.widget;

public class BadgeDrawable {
}
