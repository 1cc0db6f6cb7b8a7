/*
 * Final step of a shortcut widget refresh. It clears the widget's in-progress flag in
 * WidgetStateCache. If a state value was stored for the widget in the meantime, it removes that
 * value and starts a deferred WidgetMigrator with it. WidgetUpdateDispatcher sets the flag and
 * subscribes this consumer to the refresh task.
 */
package app.shortcut2;

import android.content.Context;

import androidx.core.util.Consumer;

import com.miui.personalassistant.service.base.WidgetStateCache;
import com.miui.personalassistant.service.shortcut.widget.shortcut.ShortcutWidgetProvider;
import com.miui.personalassistant.utils.DeferredTask;

import java.util.HashMap;

import kotlin.Unit;
import shortcut.WidgetMigrationCallback;
import shortcut.WidgetMigrator;

public final class WidgetCacheCleanup implements Consumer {
    public final int appWidgetId;
    public final Context context;
    public final ShortcutWidgetProvider provider;

    public WidgetCacheCleanup(int appWidgetId, ShortcutWidgetProvider shortcutWidgetProvider, Context context) {
        this.appWidgetId = appWidgetId;
        this.provider = shortcutWidgetProvider;
        this.context = context;
    }

    @Override
    public final void accept(Object obj) {
        Unit unit = (Unit) obj;
        int defaultStyle = ShortcutWidgetProvider.DEFAULT_VALUE;
        HashMap<Integer, Boolean> hashMap = WidgetStateCache.enabledFlags;
        // The flag is cleared first so that the next update dispatch can refresh this widget
        // again.
        WidgetStateCache.enabledFlags.remove(Integer.valueOf(this.appWidgetId));
        HashMap<Integer, Integer> stateValues = WidgetStateCache.stateValues;
        Integer num = stateValues.get(this.appWidgetId);
        // Run the pending work that was queued for this widget while it was refreshing
        if (num != null) {
            // The value is removed before the task starts, so it is handled once: a stored 3 runs
            // one migration with 3 and leaves no entry behind.
            stateValues.remove(Integer.valueOf(this.appWidgetId));
            int intValue = num.intValue();
            DeferredTask.of(new WidgetMigrator(this.provider, this.context, this.appWidgetId, intValue, null)).subscribe(new WidgetMigrationCallback(intValue), null);
        }
    }
}
