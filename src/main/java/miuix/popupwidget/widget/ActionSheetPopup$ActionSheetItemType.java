/*
 * Two kinds of action sheet item: primary or error.
 */
package miuix.popupwidget.widget;

public enum ActionSheetPopup$ActionSheetItemType {
    PRIMARY_ITEM,
    ERROR_ITEM
}
