package widget

import com.miui.personalassistant.picker.util.PickerAppUtils
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo

/**
 * Runs after a stored app widget was restored onto the home page: its provider info is looked up
 * again among the providers its package has installed now, and kept when none matches (the
 * same lookup a package update makes).
 */
class AppWidgetRestoreTask(
    private val delegate: AppWidgetDelegate,
    private val info: AppWidgetItemInfo
) : Runnable {
    override fun run() {
        val providers = PickerAppUtils.getAppWidgetsForPackage(delegate.context, info.appPackageName)
        ProviderInfoConsumer(info).accept(ProviderInfoSupplier(providers, info).get())
    }
}
