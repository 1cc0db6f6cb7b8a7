/*
 * Supplies one of three objects by kind code: the preset parser singleton for a store repository,
 * the accessibility manager for a context, or a replace-widget handler for a download card view.
 * Each branch casts target, so its type must match the kind.
 */
package com.miui.personalassistant.backscreen.store.data.repository;

import android.app.Application;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.miui.personalassistant.widget.download.NeedDownloadCardView;

import functions.NoArgSupplier;
import app.backscreen.preset.PresetParser;

public final class StoreServiceProvider implements NoArgSupplier {
    public final int kind;
    public final Object target;

    public StoreServiceProvider(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                BackScreenStoreRepository repository = (BackScreenStoreRepository) this.target;
                Application applicationContext = repository.application;
                return PresetParser.INSTANCE;
            case 1:
                Context context = (Context) this.target;
                // The instanceof check turns a missing or unexpected service into a null return
                // rather than a ClassCastException, so callers must handle null.
                Object systemService = context.getSystemService("accessibility");
                if (systemService instanceof AccessibilityManager) {
                    return (AccessibilityManager) systemService;
                }
                return null;
            default:
                // The card view is held through a weak reference, so the handler on its own does
                // not keep the view from being garbage collected.
                return new NeedDownloadCardView.ReplaceWidgetHandler(new java.lang.ref.WeakReference<>((NeedDownloadCardView) this.target));
        }
    }
}
