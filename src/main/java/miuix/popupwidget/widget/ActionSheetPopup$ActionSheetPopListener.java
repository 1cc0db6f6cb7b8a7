/*
 * Marker interface with no methods; implementing it adds no callbacks.
 */
package miuix.popupwidget.widget;

public interface ActionSheetPopup$ActionSheetPopListener {
}
