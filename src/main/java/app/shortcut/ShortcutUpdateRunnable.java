/*
 * Refreshes one smart-shortcut widget in a single pass. It redraws the widget through
 * SmartShortcutWidgetUpdater with its current shortcut list, writes the widget back through
 * ShortcutWidgetRepository, then broadcasts an update action to SmallSmartShortcutWidgetProvider.
 * The parent widget id comes from a preference key built from the app widget id, the same key form
 * that WidgetUpdateTask writes.
 */
package app.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;


import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget;
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut;
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository;
import com.miui.personalassistant.service.shortcut.widget.smartshortcut.SmallSmartShortcutWidgetProvider;
import com.miui.personalassistant.utils.PreferenceUtils;

import java.util.List;

public final class ShortcutUpdateRunnable implements Runnable {

    public final PAApplication application;
    public final int appWidgetId;
    public final int widgetType;
    public final ShortcutWidget widget;

    public ShortcutUpdateRunnable(PAApplication paApplication, int appWidgetId, int widgetType, ShortcutWidget widget) {
        this.application = paApplication;
        this.appWidgetId = appWidgetId;
        this.widgetType = widgetType;
        this.widget = widget;
    }

    @Override
    public final void run() {
        Context context = application;
        int widgetId = appWidgetId;
        int type = widgetType;
        ShortcutWidget shortcutWidget = widget;
        {
            SmartShortcutWidgetUpdater instance = SmartShortcutWidgetUpdater.INSTANCE;
            List<SmartShortcut> smartShortcuts = shortcutWidget.getSmartShortcuts();
            // A missing key yields -1, the same value WidgetUpdateTask treats as having no parent
            // id.
            String key = "shortcut_" + widgetId;
            instance.updateWidget(context, widgetId, type, smartShortcuts, PreferenceUtils.sharedPreferences.getInt(key, -1));
            ShortcutWidgetRepository.Companion.getInstance(context).updateWidget(shortcutWidget);
            Intent intent = new Intent("com.miui.personalassistant.action.UPDATE_SHORTCUT_WIDGET");
            intent.setComponent(new ComponentName(context.getPackageName(), SmallSmartShortcutWidgetProvider.class.getName()));
            intent.putExtra("appWidgetId", widgetId);
            // The data becomes the intent's own intent-scheme URI, which includes the appWidgetId
            // extra put above, so broadcasts for different widgets carry different data.
            intent.setData(Uri.parse(intent.toUri(1)));
            context.sendBroadcast(intent);
        }
    }
}
