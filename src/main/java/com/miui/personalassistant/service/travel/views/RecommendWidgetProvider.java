/*
 * Looks up the widget controller through the applier's overlay window when invoked. It returns the
 * controller only when it is a widget.WidgetController2, and null otherwise.
 */
package com.miui.personalassistant.service.travel.views;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.core.view.AssistContentView;
import com.miui.personalassistant.widget.WidgetContainer;

public final class RecommendWidgetProvider implements kotlin.jvm.functions.Function0 {
    public final TravelRecommendCardApplier applier;

    public RecommendWidgetProvider(TravelRecommendCardApplier travelRecommendCardApplier) {
        this.applier = travelRecommendCardApplier;
    }

    @Override
    public final Object invoke() {
        AssistantOverlayWindow assistantOverlayWindow = this.applier.getOverlayWindow();
        AssistContentView assistContentView = null;
        // Each link in the chain can be missing: a null window or a null content view yields null
        // instead of throwing.
        WidgetContainer widgetController = (assistantOverlayWindow == null || (assistContentView = assistantOverlayWindow.getContentView2()) == null) ? null : assistContentView.getWidgetController();
        // instanceof is false for null, so a missing controller also returns null.
        if (widgetController instanceof widget.WidgetController2) {
            return (widget.WidgetController2) widgetController;
        }
        return null;
    }
}
