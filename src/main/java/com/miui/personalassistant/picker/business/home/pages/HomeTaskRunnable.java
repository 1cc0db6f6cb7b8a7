/*
 * Groups four deferred actions behind one Runnable, chosen by kind. Kind 0 hides loading and
 * navigates in a PickerHomeActivity, 1 rebuilds the shared widget provider cache from a Context, 2
 * hides the assistant overlay when the screen is locked or off, and any other kind posts a count
 * limit result on an event bus. The target must have the type the chosen kind casts it to.
 */
package com.miui.personalassistant.picker.business.home.pages;

import android.content.Context;
import android.util.Log;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.picker.repository.cache.WidgetProviderCache;
import com.miui.personalassistant.utils.AppLog2;

import app.widget.limit.CountLimitStrategy;
import app.widget.limit.LimitResult;
import event.EventBus;

import ai.assistant.LogStringUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class HomeTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public HomeTaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Stays false unless the count limit branch finds a non-null result that is over its
        // limit.
        boolean fullyLimited = false;
        switch (kind) {
            case 0:
                PickerHomeActivity.hideLoadingAndNavigate((PickerHomeActivity) target);
                return;
            case 1:
                ConcurrentHashMap cacheMap = WidgetProviderCache.cacheMap;
                // The cache is cleared before the rebuild, so when the built map is empty the
                // cache stays empty rather than keeping old entries.
                cacheMap.clear();
                HashMap providerMap = WidgetProviderCache.buildProviderMap((Context) target);
                if (providerMap.isEmpty()) {
                    return;
                }
                cacheMap.putAll(providerMap);
                return;
            case 2:
                AssistantOverlayWindow assistantOverlayWindow = (AssistantOverlayWindow) target;
                boolean screenLockedOrOff = assistantOverlayWindow.isScreenLockedOrOff();
                String logMessage = LogStringUtils.concatWithFlag("inOff = ", screenLockedOrOff);
                boolean logEnabled = AppLog2.enabled;
                Log.i("AssistantOverlayWindow", logMessage);
                // Only a locked or off screen hides the overlay; otherwise this branch just logs
                // the state.
                if (screenLockedOrOff) {
                    Log.i("AssistantOverlayWindow", "hide overlay from lock");
                    AssistantOverlayWindow.handleScreenLock();
                    assistantOverlayWindow.hideOverlay(0);
                    return;
                }
                return;
            default:
                CountLimitStrategy countLimitStrategy = (CountLimitStrategy) target;
                EventBus eventBus = EventBus.ContLimitRegistry.INSTANCE;
                // Event 112 is posted with the result even when it is null, and event 109 follows
                // only when that result reports being over the limit.
                eventBus.post(1, 112, countLimitStrategy.getCountLimitResult(), false);
                LimitResult limitResult = countLimitStrategy.getCountLimitResult();
                if (limitResult != null) {
                    fullyLimited = limitResult.isOverLimit();
                }
                if (fullyLimited) {
                    eventBus.post(1, 109, null, true);
                    return;
                }
                return;
        }
    }
}
