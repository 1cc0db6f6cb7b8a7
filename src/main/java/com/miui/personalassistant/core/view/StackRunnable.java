/*
 * Runs one of five deferred UI actions chosen by type on a single target. Type 0 calls
 * WidgetHostView.callReInflate, and type 1 makes the picker_fragment_back view of a
 * FenriLiaFragment accessibility-focusable. Type 2 calls PickerNavFragment.runScrollToFirstSelect.
 * Type 3 turns a popup's spring-back on or off depending on whether its visible rows exactly fill
 * its list. Any other type starts a drag of the enclosing card when a finger is down on it.
 */
package com.miui.personalassistant.core.view;

import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.homepage.cell.view.CellLayout;
import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.maml.edit.FenriLiaFragment;
import com.miui.personalassistant.picker.business.list.menu.PickerNavFragment;

/**
 * Dispatches on type. Type 0 takes a WidgetHostView, 1 a FenriLiaFragment, 2 a PickerNavFragment,
 * and any other type a StackHostView.
 */
public final class StackRunnable implements Runnable {
    /**
     * Only 0 to 3 have their own branches; every other value takes the StackHostView branch.
     */
    public final int type;
    public final Object target;

    public StackRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        boolean fullyVisible = false;
        Object target = this.target;
        switch (this.type) {
            case 0:
                WidgetHostView.callReInflate((WidgetHostView) target);
                return;
            case 1:
                Object sizeCodes = FenriLiaFragment.sizeCodeMap;
                ((FenriLiaFragment) target).setAccessibilityFocusable(R.id.picker_fragment_back);
                return;
            case 2:
                PickerNavFragment.runScrollToFirstSelect((PickerNavFragment) target);
                return;
            case 3:
                miuix.internal.widget.c_2 popup = (miuix.internal.widget.c_2) target;
                int firstVisiblePosition = popup.j.getFirstVisiblePosition();
                // The count includes both ends, so visible positions 3 through 7 give 5.
                int visibleCount = (popup.j.getLastVisiblePosition() - firstVisiblePosition) + 1;
                ListView listView = popup.j;
                int totalHeight = 0;
                // Only the first min(childCount, visibleCount) children are summed; null children
                // add nothing, and a zero count leaves totalHeight at 0.
                if (listView != null && visibleCount > 0) {
                    for (int i = 0; i < Math.min(listView.getChildCount(), visibleCount); i++) {
                        View childAt = listView.getChildAt(i);
                        if (childAt != null) {
                            totalHeight += childAt.getHeight();
                        }
                    }
                }
                // Spring-back is turned off only when the summed row heights equal the list
                // height. For example, five 100 px rows in a 500 px list disable it, while the
                // same rows in a 450 px list keep it enabled.
                if (totalHeight == popup.j.getHeight()) {
                    fullyVisible = true;
                }
                popup.P.setSpringBackEnable(!fullyVisible);
                return;
            default:
                int defaultIndex = StackHostView.DEFAULT_INDEX;
                StackHostView stackHostView = (StackHostView) target;
                ViewParent parent = stackHostView.getParent();
                // A drag starts only when the parent is a BaseWidgetCardView that reports a finger
                // down and the grandparent is a CellLayout; the card view, not the stack itself,
                // is what gets dragged.
                if ((parent instanceof BaseWidgetCardView ? ((BaseWidgetCardView) parent).isFingerDown() : false) && (parent instanceof View)) {
                    View view = (View) parent;
                    ViewParent grandParent = view.getParent();
                    if (grandParent instanceof CellLayout) {
                        ((CellLayout) grandParent).startDrag(view);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
