/*
 * Defines drag-and-drop targets that are looked up by integer id in a static registry shared by
 * every implementation. Implementations must supply only the drop callback, the id and the switch
 * trigger; the other lifecycle callbacks default to no-ops. A nested trigger decides whether a
 * drag should switch to the launcher or to the assistant.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.MotionEvent;

public interface DropTarget {
    /**
     * Starts with capacity 2, and a lookup of an unregistered id returns null.
     */
    SparseArray<DropTarget> TARGETS = new android.util.SparseArray(2);

    static DropTarget getTargetById(int dropTarget) {
        return TARGETS.get(dropTarget);
    }

    void onDrop2(DragObject dragEvent);

    default void onDragMove(DragObject dragEvent) {}
    default void onDragStart2(DragObject dragEvent) {}
    default void onDragEnter2(DragObject dragEvent) {}
    default void onDragExit2(DragObject dragEvent) {}

    /**
     * Targets that don't override this report an empty rect with zero area.
     */
    default Rect getHitRect(DragObject dragEvent) {
        return new Rect(0, 0, 0, 0);
    }

    default void onTouchEvent(MotionEvent motionEvent) {}

    int getTargetId();

    SwitchTrigger getSwitchTrigger();
    default void setSwitchTrigger(SwitchTrigger trigger) {
    }

    /**
     * Both checks below use only the id, so -1 and 1 act as reserved ids.
     */
    default boolean isSourceInvalid() {
        return getTargetId() == -1;
    }

    default boolean isSourceWidgetPicker() {
        return getTargetId() == 1;
    }

    interface SwitchTrigger {
        boolean shouldSwitchToLauncher(DragObject obj);
        boolean shouldSwitchToAssistant(DragObject obj);

        default void reset() {}
    }
}
