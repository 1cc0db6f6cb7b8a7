/*
 * Launcher-side counter that also keeps installed provider lists per package, filled and cleared
 * within WidgetCounter.refreshCounts.
 */
package app.widget.limit

import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import java.util.concurrent.ConcurrentHashMap

internal class ProviderInfoCache(context: Context) : BaseWidgetCounter(context) {
    val providersByPackage = ConcurrentHashMap<String, List<AppWidgetProviderInfo>>()
}
