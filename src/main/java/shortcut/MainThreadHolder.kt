package shortcut

import androidx.core.util.Consumer
import com.miui.personalassistant.service.shortcut.page.index.ShortcutActivity

/**
 * Runs on the main thread once the widget's shortcuts are saved: closes the shortcut page that
 * asked for the change, if it is still there.
 */
class MainThreadHolder(private val holder: ShortcutActivity.ActivityHolder?) : Consumer<Unit> {

    override fun accept(result: Unit) {
        holder?.activityRef?.get()?.finish()
    }
}
