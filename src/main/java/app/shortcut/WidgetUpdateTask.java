/*
 * Prepares a smart-shortcut widget when the provider updates it, run as a Supplier whose result is
 * just Unit. It loads the widget row by app widget id and records the provider's parent id under a
 * per-widget key. It then either creates an empty row, clears stored shortcuts while consent is
 * not agreed, or leaves the row alone. Every path ends by rendering the row through the provider's
 * updateWidgetViews.
 */
package app.shortcut;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import androidx.core.util.Supplier;

import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget;
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut;
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository;
import com.miui.personalassistant.service.shortcut.widget.smartshortcut.SmartShortcutWidgetProvider;
import com.miui.personalassistant.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import prefs.DataStoreWriter;

public final class WidgetUpdateTask implements Supplier {

    public final AppWidgetManager appWidgetManager;
    public final int appWidgetId;
    public final Context context;
    public final SmartShortcutWidgetProvider provider;

    public WidgetUpdateTask(SmartShortcutWidgetProvider provider, Context context, int appWidgetId, AppWidgetManager appWidgetManager) {
        this.provider = provider;
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.appWidgetManager = appWidgetManager;
    }

    @Override
    public final Object get() {
        ShortcutWidgetRepository repository = ShortcutWidgetRepository.Companion.getInstance(context);
        ShortcutWidget shortcutWidget = repository.getWidgetByAppWidgetId(appWidgetId);

        // Store the mapping from this widget id to the provider's parent widget id
        int parentWidgetId = provider.parentWidgetId;
        // -1 marks no parent, so no mapping is written and any earlier value is left in place.
        if (parentWidgetId == -1) {
            AppLogger.logDebug("SmartShortcutWidget.Provider", "storeMappingKV, invalid id : -1");
        } else {
            DataStoreWriter.putInt("shortcut_" + appWidgetId, parentWidgetId);
        }

        SmartShortcutWidgetUpdater instance = SmartShortcutWidgetUpdater.INSTANCE;
        // First sight of this id: an empty row with five empty lists and an invalid parent id is
        // drawn and inserted, so the next run takes another branch.
        if (shortcutWidget == null) {
            shortcutWidget = new ShortcutWidget(appWidgetId, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                    new ArrayList<>(), new ArrayList<>(), AppWidgetManager.INVALID_APPWIDGET_ID);
            List<SmartShortcut> smartShortcuts = shortcutWidget.getSmartShortcuts();
            int i = provider.getWidgetType();
            instance.updateWidget(context, appWidgetId, i, smartShortcuts, provider.parentWidgetId);
            repository.insertWidget(shortcutWidget);
        } else if (CtaDialogManager.CtaStatusUtil.isNotAgreed(context)) {
            ArrayList<SmartShortcut> arrayList = new ArrayList<>();
            instance.updateWidget(context, appWidgetId, provider.getWidgetType(), arrayList, provider.parentWidgetId);
            // Two-way containsAll compares contents while ignoring order and duplicates. Against
            // an empty list it is true only when the stored list is non-empty: for example, stored
            // [a, b] is rewritten to [], while stored [] is not written again.
            if (!shortcutWidget.getSmartShortcuts().containsAll(arrayList) || !arrayList.containsAll(shortcutWidget.getSmartShortcuts())) {
                shortcutWidget.setSmartShortcuts(arrayList);
                repository.updateWidget(shortcutWidget);
            }
        }
        provider.updateWidgetViews(context, appWidgetManager, appWidgetId, shortcutWidget);
        return Unit.INSTANCE;
    }
}
