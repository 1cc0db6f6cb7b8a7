// Stand-in for miuix.appcompat.internal.view.menu.action.ResponsiveActionMenuView.
package miuix.appcompat.internal.view.menu.action;

public class ResponsiveActionMenuView {
}
