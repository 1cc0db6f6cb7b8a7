/*
 * Supplier that refreshes one shortcut widget. It fills the widget's shortcut config, saves the
 * widget record, then broadcasts an update intent to the matching widget provider in this app's
 * own package. Failures while filling or saving are logged and the broadcast is still sent, and
 * the supplier yields Unit.
 */
package app.shortcut2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.util.Supplier;

import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget;
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository;
import com.miui.personalassistant.service.entity.WidgetMeta;
import com.miui.personalassistant.service.shortcut.bean.ShortcutWidgetConfig;
import com.miui.personalassistant.service.shortcut.widget.shortcut.MediumShortcutWidgetProvider;
import com.miui.personalassistant.service.shortcut.widget.shortcut.SmallShortcutWidgetProvider;
import com.miui.personalassistant.utils.DebugLog;

import kotlin.Unit;

public final class WidgetBroadcastTask implements Supplier {
    public final Context context;
    public final WidgetMeta meta;
    public final ShortcutWidget widget;

    public WidgetBroadcastTask(Context context, WidgetMeta widgetMeta, ShortcutWidget shortcutWidget) {
        this.context = context;
        this.meta = widgetMeta;
        this.widget = shortcutWidget;
    }

    @Override
    public final Object get() {
        final Context context = this.context;
        WidgetMeta meta = this.meta;
        ShortcutWidget widget = this.widget;
        // Both steps share one try block, so if appendShortcuts throws, updateWidget is skipped
        // for this call.
        try {
            ShortcutWidgetUpdater.appendShortcuts(context, meta, ShortcutWidgetConfig.Companion.from(widget));
            ShortcutWidgetRepository.Companion.getInstance(context).updateWidget(widget);
        } catch (Exception e) {
            boolean debug = DebugLog.DEBUG;
            Log.e("ShortcutWidgetUpdater", "updateShortcutWidget ", e);
        }
        // Style 2 targets MediumShortcutWidgetProvider; any other value, such as 0 or 1, targets
        // SmallShortcutWidgetProvider.
        final String name = meta.getWidgetStyle() == 2 ? MediumShortcutWidgetProvider.class.getName() : SmallShortcutWidgetProvider.class.getName();
        Intent intent = new Intent("com.miui.personalassistant.action.UPDATE_SHORTCUT_WIDGET");
        // The explicit component limits delivery to that one provider class in this package.
        intent.setComponent(new ComponentName(context.getPackageName(), name));
        // The appWidgetId extra is also written into the URI that becomes the intent's data below,
        // and that is what makes the data differ for each widget.
        intent.putExtra("appWidgetId", meta.getAppWidgetId());
        // Give each widget's intent distinct data so the broadcasts are not treated as equal
        intent.setData(Uri.parse(intent.toUri(1)));
        context.sendBroadcast(intent);
        return Unit.INSTANCE;
    }
}
