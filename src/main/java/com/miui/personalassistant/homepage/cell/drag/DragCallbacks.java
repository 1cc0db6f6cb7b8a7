package com.miui.personalassistant.homepage.cell.drag;

/**
 * What a party hears of a drag it takes part in: the drag began, was cancelled, or ended with a
 * result (the drop target hands the finished drag to it). Each does nothing unless overridden.
 */
public interface DragCallbacks {
    default void onDragBegin(DragInfo dragInfo) {
    }

    default void onDragCancel(DragInfo dragInfo) {
    }

    default void onDragEndWithResult(DragObject dragObject) {
    }
}
