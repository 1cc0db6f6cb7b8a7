// Stand-in for miuix.appcompat.app.floatingactivity.helper.TabletFloatingActivityHelper.
package miuix.appcompat.app.floatingactivity.helper;

public class TabletFloatingActivityHelper {
}
