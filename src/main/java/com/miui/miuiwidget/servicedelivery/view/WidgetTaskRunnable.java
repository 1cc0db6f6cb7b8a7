/*
 * Runnable that uses an integer kind to choose one of four deferred actions on a stored target.
 * Kind 0 refreshes a medium layout's app grid size, kind 1 applies a foldable host density scale,
 * and kind 2 flashes a picker fragment's UI for dark mode. Any other kind treats the target as a
 * widget-config string and deletes the matching widgets from the cell layout held by
 * AicdWidgetManager's weak reference. It logs and stops at each step that fails.
 */
package com.miui.miuiwidget.servicedelivery.view;

import android.util.Log;

import aicd.widget.AicdWidgetManager;

import com.miui.miuiwidget.servicedelivery.animation.AnimationLogger;
import com.miui.personalassistant.aicd.AicdCellLayout;
import com.miui.personalassistant.device.FoldableDeviceAdapter;
import com.miui.personalassistant.picker.business.stackedit.fragment.PickerStackEditFragment;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class WidgetTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * The argument order here is target then kind, the reverse of DeliveryTaskRunnable.
     */
    public WidgetTaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MediumServiceDeliveryLayout.refreshAppGridSize((MediumServiceDeliveryLayout) this.target);
                return;
            case 1:
                FoldableDeviceAdapter.applyHostDensityScale((FoldableDeviceAdapter) this.target);
                return;
            case 2:
                ((PickerStackEditFragment) this.target).flashUiForDarkMode();
                return;
            default:
                String wisdomWidget = (String) this.target;
                AnimationLogger.appendAndLog(new StringBuilder("handleDeleteWidget: "), wisdomWidget, "AicdWidgetManager");
                // Null or empty input is logged and ignored before any parsing.
                if (wisdomWidget == null || wisdomWidget.length() == 0) {
                    Log.w("AicdWidgetManager", "handleDeleteWidget: wisdomWidget is null or empty");
                    return;
                }
                Reference weakReference = AicdWidgetManager.layoutRef;
                // The layout reference may be unset or already cleared, and in both cases nothing
                // is deleted.
                AicdCellLayout aicdCellLayout = weakReference != null ? (AicdCellLayout) weakReference.get() : null;
                if (aicdCellLayout == null) {
                    Log.w("AicdWidgetManager", "handleDeleteWidget: aicdLayout is null");
                    return;
                }
                Iterable widgetConfigs = AicdWidgetManager.parseWidgetConfigs(wisdomWidget);
                Set classNames;
                if (widgetConfigs != null) {
                    // The initial capacity is the size of widgetConfigs when it is a Collection,
                    // else 10. Converting to a set afterwards drops duplicate class names, so each
                    // name is handled once.
                    ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(widgetConfigs, 10));
                    for (AicdWidgetManager.WidgetConfig config : (Iterable<AicdWidgetManager.WidgetConfig>) widgetConfigs) {
                        list.add(config.getClassName());
                    }
                    classNames = CollectionsKt.toSet(list);
                } else {
                    classNames = null;
                }
                // A failed parse and an empty result are logged separately, and both stop before
                // the layout is touched.
                if (classNames == null) {
                    Log.w("AicdWidgetManager", "handleDeleteWidget: failed to parse classNames from JSON");
                    return;
                } else if (classNames.isEmpty()) {
                    Log.w("AicdWidgetManager", "handleDeleteWidget: no classNames found in JSON");
                    return;
                } else {
                    Iterator iterator = classNames.iterator();
                    while (iterator.hasNext()) {
                        String className = (String) iterator.next();
                        // Names missing from currentProviders are only logged. For example, with
                        // {A, B} and only A current, A is removed from the layout and
                        // providerCache while B is just logged.
                        if (!AicdWidgetManager.currentProviders.contains(className)) {
                            Log.w("AicdWidgetManager", "handleDeleteWidget: widget not found: " + className);
                        } else {
                            AicdWidgetManager.removeWidget(className, aicdCellLayout);
                            AicdWidgetManager.providerCache.remove(className);
                            Log.i("AicdWidgetManager", "handleDeleteWidget removed: " + className);
                        }
                    }
                    // The refresh runs once after the loop, even when no name matched.
                    aicdCellLayout.refreshLayout();
                    Log.i("AicdWidgetManager", "handleDeleteWidget done: currentProviders=" + AicdWidgetManager.currentProviders);
                    return;
                }
        }
    }
}
