/*
 * Moves a widget view to a computed slot in the cell layout's ordered child list, places the
 * children again and notifies listeners. When animating, the slot is just after the anchor view;
 * otherwise it is before the first other child whose row is at or past the requested row, once
 * that row has been pushed below any widget straddling it. A slot of -1 means no reordering, yet
 * the added-widget listener and notifyWidgetChanged still run.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.ArrayList;

import ui.animation.log.AnimatedCellHolder;

public final class InsertWidgetRunnable implements Runnable {
    public final CellLayout cellLayout;
    public final boolean animate;
    public final View widgetView;
    public final View anchorView;
    public final int row;
    public final int flag;
    public final ItemInfo itemInfo;

    public InsertWidgetRunnable(CellLayout cellLayout, boolean animate, View widgetView, View anchorView, int row, int flag, ItemInfo itemInfo) {
        this.cellLayout = cellLayout;
        this.animate = animate;
        this.widgetView = widgetView;
        this.anchorView = anchorView;
        this.row = row;
        this.flag = flag;
        this.itemInfo = itemInfo;
    }

    @Override
    public final void run() {
        int insertPosition;
        int targetRow;
        CellLayout cellLayout = this.cellLayout;
        cellLayout.getClass();
        Log.i("CellLayout", "insertWidget");
        ArrayList children = cellLayout.collectChildrenInOrder();
        View view = this.widgetView;
        // The anchor only matters when animating; there a null or unlisted anchor leaves the slot
        // at -1 and only logs an error.
        View anchor = this.animate ? this.anchorView : null;
        if (this.animate) {
            insertPosition = -1;
            if (anchor == null) {
                Log.e("CellLayout", "findStackInsertPosition null cardView");
            } else {
                int index = children.indexOf(anchor);
                if (index < 0) {
                    Log.e("CellLayout", "findStackInsertPosition cardView not in children");
                } else {
                    insertPosition = index + 1;
                    int oldIndex = children.indexOf(view);
                    // Slots index the list after the widget is taken out, so a widget already
                    // ahead of the anchor shifts it left by one: in [W, A, B] with anchor A at 1,
                    // the slot is 1, giving [A, W, B].
                    if (oldIndex >= 0 && oldIndex < insertPosition) {
                        insertPosition = index;
                    }
                }
            }
        } else {
            targetRow = this.row;
            if (targetRow >= 0) {
                // Push the target row below every widget that spans across it
                boolean changed = true;
                // Repeats until no widget straddles the row, because each bump can land inside
                // another widget: row 2 under a widget at cellY 1 spanning 3 becomes 4, then a
                // widget at cellY 3 spanning 2 moves it to 5.
                while (changed) {
                    changed = false;
                    for (Object object : children) {
                        View child = (View) object;
                        if (child != view) {
                            ItemInfo itemInfo = CellLayout.getItemInfo(child);
                            if (itemInfo != null && itemInfo.cellY < targetRow && itemInfo.cellY + itemInfo.spanY > targetRow) {
                                changed = true;
                                targetRow = itemInfo.cellY + itemInfo.spanY;
                            }
                        }
                    }
                }
                boolean found = false;
                insertPosition = 0;
                while (insertPosition < children.size()) {
                    View child = (View) children.get(insertPosition);
                    if (child != view) {
                        ItemInfo itemInfo = CellLayout.getItemInfo(child);
                        if (itemInfo != null && itemInfo.cellY >= targetRow) {
                            int oldIndex = children.indexOf(view);
                            // Same correction as for the anchor: a widget already before this slot
                            // is counted out.
                            if (oldIndex >= 0 && oldIndex < insertPosition) {
                                insertPosition -= 1;
                            }
                            found = true;
                            break;
                        }
                    }
                    insertPosition++;
                }
                // No other child starts at or below the row, so the widget goes last; if it is
                // already in the list this is size − 1.
                if (!found) {
                    insertPosition = children.size();
                    int oldIndex = children.indexOf(view);
                    if (oldIndex >= 0 && oldIndex < insertPosition) {
                        insertPosition -= 1;
                    }
                }
            } else {
                insertPosition = -1;
            }
        }
        if (this.animate) {
            view.setAlpha(1.0f);
        }
        // Flag 1 skips the move when the widget already sits at its slot; any other flag places
        // the children again even then.
        boolean reorder = this.flag != 1;
        if (insertPosition >= 0 && (insertPosition != children.indexOf(view) || reorder)) {
            children.remove(view);
            children.add(insertPosition, view);
            // With an anchor, the widget is cast to WidgetCardView and given the anchor's bounds
            // as its animation rect; otherwise every child is cast to AnimatedCell and told to
            // skip its next auto-layout animation.
            if (this.animate && anchor != null) {
                ((WidgetCardView) view).setAnimationRect(new Rect(anchor.getLeft(), anchor.getTop(), anchor.getRight(), anchor.getBottom()));
            } else {
                for (Object child2 : children) {
                    ((AnimatedCellHolder.AnimatedCell) ((View) child2)).setSkipNextAutoLayoutAnimation(true);
                }
            }
            cellLayout.placeChildren(children);
        }
        WidgetContainer.WidgetStackListener widgetChangeListener = cellLayout.widgetChangeCallback;
        if (widgetChangeListener != null) {
            widgetChangeListener.onWidgetAdded(view, this.itemInfo);
        }
        cellLayout.notifyWidgetChanged(view, children);
    }
}
