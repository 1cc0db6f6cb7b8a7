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

    /** A drag from the assistant's own page (the home cell layout). */
    default boolean isAssistantSource() {
        return getSourceId() == 0;
    }

    /** A drag that came from the launcher's home screen (source id 1, as the launcher drag source answers). */
    default boolean isLauncherSource() {
        return getSourceId() == 1;
    }

    /** A drag from the RTK card container. */
    default boolean isRtkSource() {
        return getSourceId() == 2;
    }

    /** Whether a drop ends the drag at once, without the drop animation; sources that do say so. */
    default boolean isDirectDrop() {
        return false;
    }

    /** Whether a foldable's switch trigger applies the base switch rule to this source's drags; sources that want it say so. */
    default boolean useDefaultSwitch() {
        return false;
    }

    /** Whether the dragged item may leave the assistant for the home screen; sources that allow it say so. */
    default boolean canDragToHome() {
        return false;
    }

    default void onDragBegin(DragObject dragObject) {
        onDragStart(dragObject);
    }

    /** Called as the drag moves; true when the source took the move over. */
    default boolean onDragUpdate(DragObject dragObject) {
        return acceptsDrag(dragObject);
    }

    default void onDropTargetChanged(int targetId, DragObject dragObject) {
        switchDropTarget(targetId, dragObject);
    }
}
