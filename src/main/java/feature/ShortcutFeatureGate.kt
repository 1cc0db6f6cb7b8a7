package feature

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.miui.personalassistant.service.shortcut.widget.shortcut.MediumShortcutWidgetProvider

/**
 * The top-shortcuts card stands for the medium shortcut widget (it turns on when that widget is
 * placed), so it is supported where that widget's provider is present and enabled.
 */
object ShortcutFeatureGate {
    @JvmStatic
    fun isSupported(context: Context): Boolean {
        val component = ComponentName(context, MediumShortcutWidgetProvider::class.java)
        return try {
            context.packageManager.getReceiverInfo(component, 0)
            context.packageManager.getComponentEnabledSetting(component) !=
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
