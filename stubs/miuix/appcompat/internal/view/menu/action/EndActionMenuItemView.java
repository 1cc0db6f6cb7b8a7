// Stand-in for miuix.appcompat.internal.view.menu.action.EndActionMenuItemView.
package miuix.appcompat.internal.view.menu.action;

public class EndActionMenuItemView {
}
