package shortcut

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.util.Supplier
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository
import com.miui.personalassistant.service.entity.WidgetMeta
import com.miui.personalassistant.service.shortcut.bean.ShortcutWidgetConfig
import com.miui.personalassistant.service.shortcut.widget.shortcut.MediumShortcutWidgetProvider
import com.miui.personalassistant.service.shortcut.widget.shortcut.SmallShortcutWidgetProvider

/**
 * Background part of ShortcutWidgetUpdater2.loadWidgetShortcuts: fills the widget's free slots
 * and saves it, then asks the widget's provider (medium for style 2, small otherwise) to redraw
 * it. The redraw is asked for even when filling or saving failed.
 */
class ShortcutLoadTask(
    private val context: Context,
    private val meta: WidgetMeta,
    private val widget: ShortcutWidget
) : Supplier<Unit> {

    override fun get() {
        try {
            ShortcutWidgetUpdater2.appendShortcuts(context, meta, ShortcutWidgetConfig.from(widget))
            ShortcutWidgetRepository.getInstance(context).updateWidget(widget)
        } catch (e: Exception) {
            Log.e("ShortcutWidgetUpdater", "updateShortcutWidget ", e)
        }
        val providerName = if (meta.widgetStyle == 2) {
            MediumShortcutWidgetProvider::class.java.name
        } else {
            SmallShortcutWidgetProvider::class.java.name
        }
        val intent = Intent("com.miui.personalassistant.action.UPDATE_SHORTCUT_WIDGET")
        intent.component = ComponentName(context.packageName, providerName)
        intent.putExtra("appWidgetId", meta.appWidgetId)
        // The intent's own URI as its data keeps one widget's update from replacing another's.
        intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
        context.sendBroadcast(intent)
    }
}
