/*
 * Four callbacks marking the start and end of showing and dismissing.
 */
package miuix.popupwidget.widget;

public interface IPopupAnimationListener {
    void onShowStart();

    void onShowEnd();

    void onDismissStart();

    void onDismissEnd();
}
