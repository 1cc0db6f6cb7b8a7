// Stand-in for miuix.appcompat.internal.view.menu.action.ActionMenuPresenter.
package miuix.appcompat.internal.view.menu.action;

public class ActionMenuPresenter {
}
