/*
 * Supplies either a new FenriLiaViewFactory (kind 0) or, for any other kind, the widget controller
 * of the currently active assistant overlay window.
 */
package com.miui.personalassistant.picker.business.detail.utils;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.core.view.AssistContentView;
import com.miui.personalassistant.widget.WidgetContainer;

import functions.NoArgSupplier;

import widget.WidgetController2;

public final class WidgetControllerSupplier implements NoArgSupplier {
    public final int kind;

    public WidgetControllerSupplier(int kind) {
        this.kind = kind;
    }

    @Override // functions.NoArgSupplier
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new FenriLiaViewFactory();
            default:
                // Each lookup step can yield null. With no active window, no content view, or a
                // container that is not a WidgetController2, the method returns null, so callers
                // must handle a null result.
                AssistantOverlayWindow activeWindow = AssistantOverlayWindow.getActiveWindow();
                WidgetContainer widgetController = null;
                AssistContentView assistContentView = activeWindow != null ? activeWindow.getContentView2() : null;
                if (assistContentView != null) {
                    widgetController = assistContentView.getWidgetController();
                }
                if (widgetController instanceof WidgetController2) {
                    return (WidgetController2) widgetController;
                }
                return null;
        }
    }
}
