/*
 * Runnable that does one of two deferred jobs, chosen by mode: saving shortcut config text, or
 * showing a popup below an anchor view. target and value are cast according to mode, so callers
 * must pass a matching pair.
 */
package com.miui.personalassistant.service.shortcut.utils;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.personalassistant.database.repository.TextDataRepository;

import miuix.popupwidget.widget.PopupWindow;

public final class ShortcutConfigRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final Object value;

    public ShortcutConfigRunnable(int mode, Object target, Object value) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        // Only mode 0 saves; any other mode takes the popup branch, where target must be a
        // PopupWindow and value a View.
        switch (mode) {
            // Persist the shortcut config text for the given context
            case 0:
                TextDataRepository.Companion.getInstance((Context) target).save("shortcut/config", (String) value);
                return;
            // Show the popup for the given view once its container is attached
            default:
                {
                    PopupWindow window = (PopupWindow) target;
                    FrameLayout container = window.a;
                    // The popup is shown only if its container exists and is attached to a window.
                    // Otherwise the run does nothing and is not retried.
                    if (container != null && container.isAttachedToWindow()) {
                        window.showAsDropDown((View) value);
                    }
                    return;
                }
        }
    }
}
