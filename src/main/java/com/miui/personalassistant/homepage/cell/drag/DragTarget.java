/*
 * Declares a drop target for drags, identified by an integer id where -1 marks the assistant and 1
 * the launcher, with callbacks that default to doing nothing.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.MotionEvent;

public interface DragTarget {

    /**
     * Registry of targets by id, sized for two entries; getById returns null for any id never put
     * here.
     */
    SparseArray<DragTarget> CACHE = new SparseArray<>(2);

    static DragTarget getById(int targetId) {
        return CACHE.get(targetId);
    }

    void onDragBegin(DragObject dragObject);

    default boolean isAssistantTarget() {
        return getTargetId() == -1;
    }

    default boolean isLauncherTarget() {
        return getTargetId() == 1;
    }

    default void onDragEnter2(DragObject dragObject) {
    }

    default void onDragExit2(DragObject dragObject) {
    }

    default void onDragDrop(DragObject dragObject) {
    }

    default void onDragCancel(DragObject dragObject) {
    }

    /**
     * The default is a zero-size rectangle at the origin.
     */
    default Rect getDropBounds(DragObject dragObject) {
        return new Rect(0, 0, 0, 0);
    }

    int getTargetId();

    SwitchTrigger getSwitchTrigger();

    default void setSwitchTrigger(SwitchTrigger switchTrigger) {
    }

    // boolean, as View's: a view target's own onTouchEvent takes the drag's touches.
    default boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    /**
     * 切换Drop Target的触发器.
     */
    interface SwitchTrigger {

        boolean shouldSwitchToAssistant(DragObject dragObject);

        boolean shouldSwitchToLauncher(DragObject dragObject);

        default void reset() {
        }
    }

}
