// Stand-in for miuix.appcompat.view.menu.HyperMenuContract: the checkable kinds of a menu item.
package miuix.appcompat.view.menu;

public class HyperMenuContract {
    public enum CheckableType {
        NON_SUPPORT, NOT_CHECKED, CHECKED
    }
}
