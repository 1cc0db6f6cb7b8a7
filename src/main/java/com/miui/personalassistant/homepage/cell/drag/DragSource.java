package com.miui.personalassistant.homepage.cell.drag;

/**
 * Source ids: -1 invalid, 0 home, 1 widget picker, 2 overlay. By default drops are accepted,
 * sessions are not, and callbacks do nothing.
 */
public interface DragSource {
    int getSourceId();

    default boolean isSourceInvalid() {
        return getSourceId() == -1;
    }

    default boolean isSourceWidgetPicker() {
        return getSourceId() == 1;
    }

    default boolean isSourceHome() {
        return getSourceId() == 0;
    }

    default boolean canAcceptDrop() {
        return true;
    }

    default boolean acceptsDrag(DragSession session) {
        return false;
    }

    default boolean isSourceOverlay() {
        return getSourceId() == 2;
    }

    default void onDragStart(DragSession session) {
    }

    default void onDragEnd(DragSession session) {
    }

    default void switchDropTarget(int i, DragSession session) {
    }
}
