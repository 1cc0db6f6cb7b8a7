package shortcut

import android.content.Context
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository

/**
 * A shortcut widget was removed from the home screen: drops its stored record.
 */
class ShortcutDeleteRunnable(
    private val context: Context,
    private val appWidgetId: Int
) : Runnable {

    override fun run() {
        ShortcutWidgetRepository.getInstance(context).deleteWidgetByAppWidgetId(appWidgetId)
    }
}
