/*
 * Supplier that loads or creates the shortcut widget record for one app widget id, refreshes its
 * shortcuts through SmartShortcutHelper and redraws it through the provider. It first records the
 * provider's parent widget id under a key built from the app widget id. It then inserts a fresh
 * record, or, once the CTA is agreed, stores reloaded shortcuts that differ from the saved ones.
 */
package app.shortcut3;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import androidx.core.util.Supplier;

import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget;
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut;
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository;
import com.miui.personalassistant.service.shortcut.widget.smartshortcut.SmartShortcutWidgetProvider;
import com.miui.personalassistant.utils.DebugLog;

import java.util.ArrayList;

import com.miui.personalassistant.utils.datastore.DataStore;
import kotlin.Unit;

public final class SmartShortcutWidgetUpdater implements Supplier {
    public final SmartShortcutWidgetProvider provider;
    public final Context context;
    public final int appWidgetId;
    public final AppWidgetManager appWidgetManager;

    public SmartShortcutWidgetUpdater(SmartShortcutWidgetProvider provider, Context context, int appWidgetId,
                                      AppWidgetManager appWidgetManager) {
        this.provider = provider;
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.appWidgetManager = appWidgetManager;
    }

    @Override
    public final Object get() {
        ShortcutWidgetRepository shortcutWidgetRepository = ShortcutWidgetRepository.Companion.getInstance(this.context);
        ShortcutWidget widget = shortcutWidgetRepository.getWidgetByAppWidgetId(this.appWidgetId);

        // -1 marks no parent; nothing is written then, so a mapping stored earlier for this id
        // remains.
        if (provider.parentWidgetId == -1) {
            DebugLog.debugLog("SmartShortcutWidget.Provider", "storeMappingKV, invalid id : -1");
        } else {
            DataStore.putInt("shortcut_" + appWidgetId, provider.parentWidgetId);
        }

        SmartShortcutHelper updater = SmartShortcutHelper.INSTANCE;
        // A missing record is created, handed to the helper with its own shortcut list and
        // inserted; this path does not check the CTA.
        if (widget == null) {
            widget = new ShortcutWidget(appWidgetId, null, null, null, null, null, 0, 126, null);
            updater.updateWidget(context, appWidgetId, provider.getItemCount(), widget.getSmartShortcuts(), provider.parentWidgetId);
            shortcutWidgetRepository.insertWidget(widget);
        } else if (CtaDialogManager.Companion.isCtaAgreed(context)) {
            // Reload the shortcuts and store them only when they differ from the saved ones
            final ArrayList<SmartShortcut> emptyRows = new ArrayList<>();
            updater.updateWidget(context, appWidgetId, provider.getItemCount(), emptyRows, provider.parentWidgetId);
            // Containment both ways compares as sets: a saved [a, b] against [b, a] or [a, a, b]
            // counts as equal, so order or repeats alone cause no write.
            if (!(widget.getSmartShortcuts().containsAll(emptyRows) && emptyRows.containsAll(widget.getSmartShortcuts()))) {
                widget.setSmartShortcuts(emptyRows);
                shortcutWidgetRepository.updateWidget(widget);
            }
        }
        // The views are refreshed on every path, even when the CTA is not agreed and nothing was
        // reloaded.
        provider.refreshWidgetViews(context, appWidgetManager, appWidgetId, widget);
        return Unit.INSTANCE;
    }
}
