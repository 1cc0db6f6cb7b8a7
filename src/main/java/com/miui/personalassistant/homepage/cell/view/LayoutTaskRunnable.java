/*
 * Runs one of three deferred tasks selected by taskType, casting target to the type each needs.
 * Case 0 logs each child of a CellLayout with its ItemInfo. Case 1 hands a PickerHomeActivity to
 * its delayed refresh. Any other value checks a ShortcutPreviewFragment's host activity.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.util.Log;

import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity;
import com.miui.personalassistant.service.base.WidgetPreviewMVVMActivity;
import com.miui.personalassistant.service.shortcut.page.index.ShortcutActivity;
import com.miui.personalassistant.service.shortcut.page.index.ShortcutPreviewFragment;
import com.miui.personalassistant.widget.entity.ItemInfo;

public final class LayoutTaskRunnable implements Runnable {
    public final Object target;
    public final int taskType;

    public LayoutTaskRunnable(Object target, int taskType) {
        this.target = target;
        this.taskType = taskType;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (taskType) {
            case 0:
                for (int i10 = 0; i10 < ((CellLayout) target).getChildCount(); i10++) {
                    ItemInfo info2 = CellLayout.getItemInfo(((CellLayout) target).getChildAt(i10));
                    // Children without ItemInfo still produce a log line, with an empty
                    // description.
                    String message = "relayoutInOrder : " + (info2 != null ? info2.toString() : "");
                    Log.i("CellLayout", message);
                }
                return;
            case 1:
                PickerHomeActivity.runDelayedRefresh((PickerHomeActivity) target);
                return;
            default:
                ShortcutPreviewFragment fragment = (ShortcutPreviewFragment) target;
                // The host must be a ShortcutActivity or null; any other activity type throws
                // ClassCastException.
                WidgetPreviewMVVMActivity activity = (ShortcutActivity) fragment.getActivity();
                // Posts event 12 to the view model only while the host's enter animation is still
                // running. With no host or a finished animation, nothing happens.
                if (activity != null && !activity.getEnterAnimationCompleted()) {
                    fragment.getViewModel().postToView(12, null);
                    return;
                }
                return;
        }
    }
}
