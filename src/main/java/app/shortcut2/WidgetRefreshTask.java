/*
 * Supplier that brings one shortcut widget's stored record in line with the current shortcuts and
 * then redraws the widget. For a widget that has a record and CTA consent, it recomputes the
 * filled lists with ShortcutWidgetUpdater2 and saves them only when they differ. For a widget
 * without a record, it builds one from the style's default shortcuts and inserts it. Without
 * consent, it redraws with no record. WidgetUpdateDispatcher runs it as a DeferredTask, and the
 * cleanup consumer clears the widget's in-progress flag afterwards.
 */
package app.shortcut2;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.Log;

import androidx.core.util.Supplier;

import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget;
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository;
import com.miui.personalassistant.service.entity.WidgetMeta;
import com.miui.personalassistant.service.shortcut.bean.ShortcutWidgetConfig;
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore;
import com.miui.personalassistant.service.shortcut.widget.shortcut.ShortcutWidgetProvider;
import shortcut.ShortcutWidgetUpdater2;
import com.miui.personalassistant.utils.DebugLog;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public final class WidgetRefreshTask implements Supplier {
    public final int appWidgetId;
    public final Context context;
    public final AppWidgetManager appWidgetManager;
    public final ShortcutWidgetProvider provider;

    public WidgetRefreshTask(ShortcutWidgetProvider shortcutWidgetProvider, Context context, int appWidgetId, AppWidgetManager appWidgetManager) {
        this.provider = shortcutWidgetProvider;
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.appWidgetManager = appWidgetManager;
    }

    @Override
    public final Object get() {
        int defaultStyle = ShortcutWidgetProvider.DEFAULT_VALUE;
        ShortcutWidgetProvider shortcutWidgetProvider = this.provider;
        ShortcutWidgetRepository.Companion companion = ShortcutWidgetRepository.Companion;
        Context context = this.context;
        ShortcutWidgetRepository instance = companion.getInstance(context);
        int widgetId = this.appWidgetId;
        // The record is looked up by appWidgetId; null means this widget has never been saved.
        ShortcutWidget shortcutWidgetByAppWidgetId = instance.getWidgetByAppWidgetId(widgetId);
        if (shortcutWidgetByAppWidgetId != null) {
            if (CtaDialogManager.Companion.isCtaAgreed(context)) {
                // The config starts from the stored base shortcuts, with every derived list empty
                // and the trailing int set to 0. So the filled lists compared below hold only what
                // appendShortcuts puts into them.
                ShortcutWidgetConfig shortcutWidgetConfig = new ShortcutWidgetConfig(shortcutWidgetByAppWidgetId.getShortcuts(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), 0);
                ShortcutWidgetUpdater2.appendShortcuts(context, new WidgetMeta(widgetId, -1, shortcutWidgetProvider.widgetStyle(), shortcutWidgetProvider.getWidgetType()), shortcutWidgetConfig);
                boolean debug = DebugLog.DEBUG;
                Log.i("ShortcutWidget.Provider", "update widget start, appWidgetId: " + widgetId);
                // Persist only when the filled or additional shortcuts differ from the stored ones
                if (!shortcutWidgetByAppWidgetId.getFilledShortcuts().containsAll(shortcutWidgetConfig.getFilledShortcuts()) || !shortcutWidgetConfig.getFilledShortcuts().containsAll(shortcutWidgetByAppWidgetId.getFilledShortcuts()) || !shortcutWidgetByAppWidgetId.getFilledSmartShortcuts().containsAll(shortcutWidgetConfig.getFilledSmartShortcuts()) || !shortcutWidgetConfig.getFilledSmartShortcuts().containsAll(shortcutWidgetByAppWidgetId.getFilledSmartShortcuts()) || !shortcutWidgetByAppWidgetId.getAdditionalShortcuts().containsAll(shortcutWidgetConfig.getAdditionalShortcuts()) || !shortcutWidgetConfig.getAdditionalShortcuts().containsAll(shortcutWidgetByAppWidgetId.getAdditionalShortcuts())) {
                    // Each pair of containsAll checks compares two lists as sets, ignoring order
                    // and duplicates. Stored [a, b] and new [b, a] count as equal, so the write is
                    // skipped. Stored [a] and new [a, c] differ, so all three lists are replaced.
                    shortcutWidgetByAppWidgetId.setFilledShortcuts(shortcutWidgetConfig.getFilledShortcuts());
                    shortcutWidgetByAppWidgetId.setFilledSmartShortcuts(shortcutWidgetConfig.getFilledSmartShortcuts());
                    shortcutWidgetByAppWidgetId.setAdditionalShortcuts(shortcutWidgetConfig.getAdditionalShortcuts());
                    // Only this branch writes to the database; an unchanged widget causes no
                    // update.
                    instance.updateWidget(shortcutWidgetByAppWidgetId);
                }
            } else {
                // Without CTA consent the record is dropped for this call, so updateLayoutSafely
                // below receives null instead of stored shortcuts.
                shortcutWidgetByAppWidgetId = null;
            }
        } else {
            String message = "create widget start, appWidgetId: " + widgetId;
            boolean debug = DebugLog.DEBUG;
            Log.i("ShortcutWidget.Provider", message);
            // A new record starts with empty lists and AppWidgetManager.INVALID_APPWIDGET_ID (0)
            // in the last slot. Only the base shortcuts are then filled from the defaults.
            ShortcutWidget shortcutWidget = new ShortcutWidget(widgetId, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), AppWidgetManager.INVALID_APPWIDGET_ID);
            // The default shortcuts are read for the provider's widget style and copied into a
            // mutable list.
            shortcutWidget.setShortcuts(CollectionsKt.toMutableList(ShortcutDataStore.DataStoreAccessor.getInstance(context).getDefaultShortcuts(shortcutWidgetProvider.widgetStyle())));
            // The derived lists are filled before insertWidget, so the first stored record already
            // holds them.
            ShortcutWidgetUpdater2.appendShortcuts(context, new WidgetMeta(widgetId, -1, shortcutWidgetProvider.widgetStyle(), shortcutWidgetProvider.getWidgetType()), ShortcutWidgetConfig.Companion.from(shortcutWidget));
            companion.getInstance(context).insertWidget(shortcutWidget);
            Log.i("ShortcutWidget.Provider", "create widget finish, appWidgetId: " + widgetId);
            shortcutWidgetByAppWidgetId = shortcutWidget;
        }
        // Every path ends here, with one of three values: an updated or unchanged record, a new
        // record, or null when consent is missing.
        shortcutWidgetProvider.updateLayoutSafely(context, this.appWidgetManager, widgetId, shortcutWidgetByAppWidgetId);
        return Unit.INSTANCE;
    }
}
