package com.miui.personalassistant.service.shortcut.page.index;

import android.app.Application;
import android.util.Log;

import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget;
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository;
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore;
import com.miui.personalassistant.utils.DebugLog;

/**
 * Reloads one widget's shortcut items into the view model and then posts view codes; notifyChanged
 * adds code 8.
 */
public final class ShortcutDataLoadTask implements Runnable {
    public final ShortcutViewModel viewModel;
    public final ShortcutWidgetRepository repository;
    public final int appWidgetId;
    public final Application application;
    public final boolean notifyChanged;

    public ShortcutDataLoadTask(ShortcutViewModel viewModel, ShortcutWidgetRepository repository, int appWidgetId,
            Application application, boolean notifyChanged) {
        this.viewModel = viewModel;
        this.repository = repository;
        this.appWidgetId = appWidgetId;
        this.application = application;
        this.notifyChanged = notifyChanged;
    }

    @Override
    public final void run() {
        ShortcutViewModel viewModel = this.viewModel;
        // The first run only marks the model as initialized; later runs reload the widget.
        if (viewModel.initialized) {
            ShortcutWidget widgetByAppWidgetId = repository.getWidgetByAppWidgetId(appWidgetId);
            // The widget is overwritten even with null, so a failed lookup never leaves an older
            // widget in place.
            viewModel.widget = widgetByAppWidgetId;
            if (widgetByAppWidgetId == null) {
                boolean enabled = DebugLog.enabled;
                Log.w("ShortcutViewModel", "loadData: widget not found");
                // A missing widget posts code 13 and returns, so neither code 1 nor code 8 is
                // sent.
                viewModel.postToView(13, null);
                return;
            }
            ShortcutDataStore instance = ShortcutDataStore.sInstance;
            Application application = this.application;
            // Edit mode passes 0 as the last loadShortcuts argument and normal mode passes 5.
            viewModel.shortcutItems = ShortcutDataStore.Companion.getInstance(application)
                    .loadShortcuts(application, widgetByAppWidgetId.getShortcuts(), widgetByAppWidgetId.getAdditionalShortcuts(),
                    viewModel.isEditMode() ? 0 : 5);
        } else {
            viewModel.initialized = true;
        }
        // Code 1 is sent after the first-run mark and after every successful reload.
        viewModel.postToView(1, null);
        // Code 8 always follows code 1, and only when notifyChanged was set.
        if (notifyChanged) {
            viewModel.postToView(8, null);
        }
    }
}
