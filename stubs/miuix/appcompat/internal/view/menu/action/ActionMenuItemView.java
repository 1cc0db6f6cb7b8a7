// Stand-in for miuix.appcompat.internal.view.menu.action.ActionMenuItemView.
package miuix.appcompat.internal.view.menu.action;

public class ActionMenuItemView {
}
