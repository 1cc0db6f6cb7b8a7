/*
 * Contract for a view that holds home widgets. Through it, callers add, remove, update, replace
 * and insert widgets, query them, and report drag start and end. Only addWidget and the two
 * single-argument removeWidget overloads are abstract. Every other method has a default that does
 * nothing or returns a fixed value (null, -1, false or true), so an implementer overrides just
 * what it supports. The nested listeners take change events through empty default methods.
 */
package com.miui.personalassistant.widget;

import android.graphics.Rect;
import android.view.View;

import app.widget.HomeWidget;

import com.miui.personalassistant.push.refreshWidget.RefreshWidgetInfo;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface WidgetContainer {

    /**
     * Source-retention annotation with no members; the compiler drops it, so it does not check or
     * carry the int reason passed to insertWidget.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InsertWidgetReason {
    }

    /**
     * Every callback is an empty default, so a listener overrides only the events it needs.
     */
    public interface WidgetStackListener {
        default void onWidgetAdded(View view, ItemInfo info) {
        }

        default void onWidgetRemoved(View view, int reason) {
        }

        default void onWidgetChanged(List<View> widgets) {
        }

        default void onWidgetUpdated(View view, ItemInfo oldItem, ItemInfo newItem) {
        }

        default void onWidgetReplaced(View view, ItemInfo oldItem, ItemInfo newItem) {
        }

        default void onStackUpdate(ItemInfo info) {
        }

        default void onStackRemove(ItemInfo info) {
        }

        default void onStackAdd(ItemInfo info) {
        }
    }

    /** A listener of the container's widget changes (the same events as WidgetStackListener). */
    public interface WidgetChangeListener extends WidgetStackListener {
    }

    /** A listener told when a widget is added (the same events as WidgetStackListener). */
    public interface WidgetAddedListener extends WidgetStackListener {
    }

    void addWidget(View view, ItemInfo itemInfo);

    default View findViewByLayoutInfo(int cellX, int cellY, int spanX, int spanY) {
        return null;
    }

    default View generateWidget(View parent, ItemInfo itemInfo) {
        return null;
    }

    default List<HomeWidget> getAllWidgets() {
        return null;
    }

    /**
     * -1 is what a container that does not track state reports.
     */
    default int getState() {
        return -1;
    }

    default void removeWidget(View view, boolean persisModel) {
    }

    default void reorder() {
    }

    void removeWidget(View view);

    void removeWidget(List<ItemInfo> list);

    default Rect findViewRectOnScreen(View view) {
        return null;
    }

    /**
     * The defaults differ: this one reports that a target exists, while updateWidget by default
     * returns false without updating.
     */
    default boolean hasWidgetUpdateTarget(ItemInfo old, ItemInfo newWidget) {
        return true;
    }

    default boolean updateWidget(View widget, ItemInfo old, ItemInfo newWidget) {
        return false;
    }

    default boolean insertWidget(View widget, ItemInfo newWidget, int reason) {
        return false;
    }

    default void startAddAnimation(View widget, ItemInfo newWidget) {
    }

    default boolean replaceWidget(View widget, ItemInfo old, ItemInfo newWidget) {
        return false;
    }

    default boolean refreshWidgetFromPush(RefreshWidgetInfo widget) {
        return false;
    }

    default void onWidgetDragStart(ItemInfo widget) {
    }

    default void onWidgetDragEnd() {
    }

    default void setTouchable(boolean touchable) {
    }

    /**
     * No-op by default; only implementations that forward work to another container store the
     * delegate.
     */
    default void setWidgetContainerDelegate(WidgetContainer delegate) {
    }
}
