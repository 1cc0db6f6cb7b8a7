/*
 * Loads a shortcut widget into a ShortcutViewModel and notifies the view. When a refresh is
 * pending, it fetches the widget for the app widget id from the repository, stores it and builds
 * the selectable groups from the widget's two shortcut lists. If the widget is missing, the task
 * posts code 13 and stops. Otherwise it posts code 1, and then code 8 when notifyChanged is set.
 */
package com.miui.personalassistant.service.shortcut.page.index;

import android.app.Application;
import android.util.Log;

import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget;
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository;
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore;
import com.miui.personalassistant.utils.DebugLog;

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
        // A run reloads the widget while the model needs a refresh (it does from the start);
        // otherwise it only marks that a refresh is needed.
        if (viewModel.getNeedsRefresh()) {
            // The result is stored even when it is null, so the model keeps no earlier widget
            // after a failed lookup.
            ShortcutWidget widgetByAppWidgetId = repository.getWidgetByAppWidgetId(appWidgetId);
            viewModel.setWidget(widgetByAppWidgetId);
            if (widgetByAppWidgetId == null) {
                boolean enabled = DebugLog.enabled;
                Log.w("ShortcutViewModel", "loadData: widget not found");
                // Returning early means codes 1 and 8 are not posted and the groups keep their
                // previous value.
                viewModel.postToView(13, null);
                return;
            }
            Application application = this.application;
            // The last argument is 0 in edit mode and 5 otherwise; both the regular and the
            // additional shortcuts feed the groups.
            viewModel.setGroups(ShortcutDataStore.DataStoreAccessor.getInstance(application)
                    .buildSelectableGroups(application, widgetByAppWidgetId.getShortcuts(), widgetByAppWidgetId.getAdditionalShortcuts(),
                    viewModel.isEditMode() ? 0 : 5));
        } else {
            // On this path no reload happens and the current widget and groups stay, but code 1,
            // and code 8 if requested, is still posted below.
            viewModel.setNeedsRefresh(true);
        }
        viewModel.postToView(1, null);
        if (notifyChanged) {
            // With notifyChanged set the view receives code 1 and then code 8, in that order.
            viewModel.postToView(8, null);
        }
    }
}
