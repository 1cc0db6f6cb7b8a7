/*
 * Extends BaseWidgetProviderLoader with a concurrent map from string keys to lists of widget
 * provider infos.
 */
package app.async

import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import java.util.concurrent.ConcurrentHashMap

class AppWidgetProviderCache(context: Context) : BaseWidgetProviderLoader(context) {
    val providerInfoMap = ConcurrentHashMap<String, List<AppWidgetProviderInfo>>()
}
