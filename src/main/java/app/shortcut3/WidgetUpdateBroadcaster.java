/*
 * Runnable that pushes a widget's saved shortcuts to SmartShortcutHelper with the parent id stored
 * for that app widget, saves the record, then signals the small smart-shortcut provider. The
 * parent id is read from the "shortcut_<id>" key, the key format SmartShortcutWidgetUpdater
 * writes, and is -1 when the key is absent.
 */
package app.shortcut3;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;


import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget;
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut;
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository;
import com.miui.personalassistant.service.shortcut.widget.smartshortcut.SmallSmartShortcutWidgetProvider;

import java.util.List;

import app.privacy.PreferenceStore;

public final class WidgetUpdateBroadcaster implements Runnable {
    public final PAApplication context;
    public final int appWidgetId;
    public final int layoutType;
    public final ShortcutWidget widget;

    public WidgetUpdateBroadcaster(final PAApplication paApplication, int appWidgetId, int layoutType,
                                   ShortcutWidget widget) {
        context = paApplication;
        this.appWidgetId = appWidgetId;
        this.layoutType = layoutType;
        this.widget = widget;
    }

    @Override
    public final void run() {
        Context context = this.context;
        int appWidgetId = this.appWidgetId;
        int layoutType = this.layoutType;
        ShortcutWidget widget = this.widget;

        final List<SmartShortcut> shortcuts = widget.getSmartShortcuts();
        SmartShortcutHelper updater = SmartShortcutHelper.INSTANCE;
        updater.updateWidget(context, appWidgetId, layoutType, shortcuts,
                PreferenceStore.store.getInt("shortcut_" + appWidgetId, -1));
        ShortcutWidgetRepository.Companion.getInstance(context).updateWidget(widget);

        Intent intent = new Intent("com.miui.personalassistant.action.UPDATE_SHORTCUT_WIDGET");
        // The explicit component limits delivery to SmallSmartShortcutWidgetProvider in this app's
        // package.
        intent.setComponent(new ComponentName(context.getPackageName(), SmallSmartShortcutWidgetProvider.class.getName()));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The data URI embeds the action, component and widget id extra, so intents for different
        // widgets are not equal under Intent.filterEquals.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        context.sendBroadcast(intent);
    }
}
