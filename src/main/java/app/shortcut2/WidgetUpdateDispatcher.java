/*
 * Consumer that, once its Boolean result arrives, starts a deferred refresh for each requested
 * widget id that is not already being refreshed. It marks each started id in
 * WidgetStateCache.enabledFlags and subscribes WidgetCacheCleanup, which removes that mark. The
 * flag therefore covers one WidgetRefreshTask per widget.
 */
package app.shortcut2;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import androidx.core.util.Consumer;

import com.miui.personalassistant.service.base.WidgetStateCache;
import com.miui.personalassistant.service.shortcut.widget.shortcut.ShortcutWidgetProvider;
import com.miui.personalassistant.utils.DeferredTask;

public final class WidgetUpdateDispatcher implements Consumer {
    public final Context context;
    public final ShortcutWidgetProvider provider;
    public final int[] appWidgetIds;
    public final AppWidgetManager appWidgetManager;

    public WidgetUpdateDispatcher(ShortcutWidgetProvider shortcutWidgetProvider, Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.provider = shortcutWidgetProvider;
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetIds = appWidgetIds;
    }

    @Override
    public final void accept(Object obj) {
        Boolean result = (Boolean) obj;
        int defaultStyle = ShortcutWidgetProvider.DEFAULT_VALUE;
        ShortcutWidgetProvider shortcutWidgetProvider = this.provider;
        // The Boolean result is not checked. Every id in the array is considered in order, and an
        // empty array starts nothing.
        for (int widgetId : this.appWidgetIds) {
            // Skip widgets whose refresh is already in progress
            if (!WidgetStateCache.getFlag(widgetId)) {
                // The flag is set before the task is scheduled, so the widget counts as busy from
                // the moment its task is queued until WidgetCacheCleanup clears the flag.
                WidgetStateCache.enabledFlags.put(Integer.valueOf(widgetId), Boolean.TRUE);
                DeferredTask.of(new WidgetRefreshTask(shortcutWidgetProvider, this.context, widgetId, this.appWidgetManager)).subscribe(new WidgetCacheCleanup(widgetId, shortcutWidgetProvider, this.context), null);
            }
        }
    }
}
