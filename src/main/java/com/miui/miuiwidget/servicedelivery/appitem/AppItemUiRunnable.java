/*
 * Packs one of three UI actions into a Runnable, chosen by type and applied to the untyped target.
 * Type 0 refreshes all icons of an AppGrid. Type 1 posts message 12 to the shortcut view model,
 * but only while the host activity's enter animation has not completed. Any other type sends an
 * accessibility event from a popup window's V view.
 */
package com.miui.miuiwidget.servicedelivery.appitem;

import com.miui.personalassistant.service.base.WidgetPreviewMVVMActivity;
import com.miui.personalassistant.service.shortcut.page.index.ShortcutActivity;
import com.miui.personalassistant.service.shortcut.page.index.ShortcutPreviewFragment;
import com.miui.personalassistant.service.shortcut.page.index.ShortcutViewModel;

import androidx.lifecycle.ViewModelProvider;

import miuix.appcompat.widget.HyperPopupWindow;

public final class AppItemUiRunnable implements Runnable {
    public final int type;
    public final Object target;

    public AppItemUiRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AppGrid.refreshAllIcons((AppGrid) this.target);
                return;
            case 1:
                {
                    ShortcutPreviewFragment fragment = (ShortcutPreviewFragment) this.target;
                    WidgetPreviewMVVMActivity activity = (ShortcutActivity) fragment.getActivity();
                    // getActivity() returns null once the fragment is detached, and the post is
                    // then skipped; the cast also assumes the host is a ShortcutActivity.
                    if (activity != null && !activity.getEnterAnimationCompleted()) {
                        // The fragment's view model is the activity's one (activityViewModels).
                        new ViewModelProvider(activity).get(ShortcutViewModel.class).postToView(12, null);
                    }
                    return;
                }
            // Every type other than 0 and 1 falls here; 8 matches
            // AccessibilityEvent.TYPE_VIEW_FOCUSED.
            default:
                ((HyperPopupWindow) this.target).V.sendAccessibilityEvent(8);
                return;
        }
    }
}
