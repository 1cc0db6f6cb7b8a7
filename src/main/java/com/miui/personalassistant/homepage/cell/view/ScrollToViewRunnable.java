/*
 * Scrolls a scroll layout vertically so that a given widget view is fully on screen, after first
 * resetting the widget's scale to 1.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.graphics.Rect;
import android.view.View;

import com.miui.personalassistant.widget.entity.ItemInfo;

public final class ScrollToViewRunnable implements Runnable {
    public final ScrollCellLayout scrollLayout;
    public final ItemInfo itemInfo;
    public final View view;
    public final Rect bounds;

    public ScrollToViewRunnable(ScrollCellLayout scrollLayout, ItemInfo itemInfo, View view, Rect bounds) {
        this.scrollLayout = scrollLayout;
        this.itemInfo = itemInfo;
        this.view = view;
        this.bounds = bounds;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ScrollCellLayout scrollView = this.scrollLayout;
        Rect rect = new Rect();
        View view = this.view;
        // Wrapped widgets are scaled through their parent
        View scaled;
        if (itemInfo.shouldWrap) {
            scaled = (View) view.getParent();
        } else {
            scaled = view;
        }
        // The scale is reset before measuring, so the visible rect reflects the widget's real
        // size.
        scaled.setScaleX(1.0F);
        scaled.setScaleY(1.0F);
        // If the view is partly visible, it scrolls by the hidden height. For example, a height of
        // 300 with 200 visible scrolls by 100.
        if (view.getGlobalVisibleRect(rect)) {
            int visibleHeight = rect.bottom - rect.top;
            if (visibleHeight < view.getHeight()) {
                scrollView.scrollBy(0, view.getHeight() - visibleHeight);
            }
            return;
        }
        // If the view is not visible at all, it scrolls by height plus rect.top minus
        // bounds.bottom. For example, height 300, top 900 and bounds bottom 1000 give a scroll of
        // 200.
        int top = rect.top;
        scrollView.scrollBy(0, view.getHeight() + top - bounds.bottom);
    }
}
