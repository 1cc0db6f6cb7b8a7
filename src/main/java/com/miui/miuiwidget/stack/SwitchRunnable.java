/*
 * Runs one of several actions on the stored target, with kind choosing which one. Kinds 0 to 4
 * each make a single call or a single field write. Any other kind caps the widths of a calendar
 * picker header's three child views. The target must be the type that its kind expects, or the
 * cast throws ClassCastException.
 */
package com.miui.miuiwidget.stack;

import android.view.ViewGroup;

import androidx.core.view.MarginLayoutParamsCompat;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.picker.business.detail.PickerDetailFragment;
import com.miui.personalassistant.service.stock.page.StockSearchFragment;

import app.telritro.TelriTroHelper;

import miuix.appcompat.app.CalendarDateTimePickerPanel;

public final class SwitchRunnable implements Runnable {
    /**
     * Selects the branch in run, and any value outside 0 to 4 falls through to the header width
     * case.
     */
    public final int kind;
    /**
     * The object the chosen action works on, cast to a different type for each kind.
     */
    public final Object target;

    public SwitchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                AutoCollapseTimer.onTimeout((AutoCollapseTimer) this.target);
                return;
            case 1:
                PickerDetailFragment.showLoadingAction((PickerDetailFragment) this.target);
                return;
            case 2:
                ((StockSearchFragment.StockSearchResultFragment) this.target).reportVisibleItems();
                return;
            case 3:
                ((AssistantOverlayWindow) this.target).getContentView2().onEnter(true);
                return;
            case 4:
                ((TelriTroHelper) this.target).ready = false;
                return;
            default:
                // Splits the free header width 3:5:2 between the three child views.
                CalendarDateTimePickerPanel calendarDateTimePickerPanel = (CalendarDateTimePickerPanel) this.target;
                int width = calendarDateTimePickerPanel.headerRoot.getWidth();
                int paddingStart = calendarDateTimePickerPanel.headerRoot.getPaddingStart();
                int paddingEnd = calendarDateTimePickerPanel.headerRoot.getPaddingEnd();
                // These casts require all three children to carry margin layout params.
                ViewGroup.MarginLayoutParams firstParams = (ViewGroup.MarginLayoutParams) calendarDateTimePickerPanel.titleView.getLayoutParams();
                ViewGroup.MarginLayoutParams secondParams = (ViewGroup.MarginLayoutParams) calendarDateTimePickerPanel.calendarToggle.getLayoutParams();
                ViewGroup.MarginLayoutParams thirdParams = (ViewGroup.MarginLayoutParams) calendarDateTimePickerPanel.timeToggle.getLayoutParams();
                // The space already taken is the header's start and end padding plus the start and
                // end margins of each of the three children.
                int usedWidth = (paddingStart + paddingEnd) + MarginLayoutParamsCompat.getMarginStart(firstParams) + MarginLayoutParamsCompat.getMarginEnd(firstParams) + MarginLayoutParamsCompat.getMarginStart(secondParams) + MarginLayoutParamsCompat.getMarginEnd(secondParams) + MarginLayoutParamsCompat.getMarginStart(thirdParams) + MarginLayoutParamsCompat.getMarginEnd(thirdParams);
                int remaining = width - usedWidth;
                // Zero or negative free width leaves the current max widths untouched.
                if (remaining > 0) {
                    // Integer division rounds each share down, so 1000 gives 300, 500 and 200,
                    // while 7 gives 2, 3 and 1 and leaves one pixel unassigned.
                    int firstMaxWidth = (remaining * 3) / 10;
                    int secondMaxWidth = (remaining * 5) / 10;
                    int thirdMaxWidth = (remaining * 2) / 10;
                    calendarDateTimePickerPanel.titleView.setMaxWidth(firstMaxWidth);
                    calendarDateTimePickerPanel.calendarToggle.setMaxWidth(secondMaxWidth);
                    calendarDateTimePickerPanel.timeToggle.setMaxWidth(thirdMaxWidth);
                }
                return;
        }
    }
}
