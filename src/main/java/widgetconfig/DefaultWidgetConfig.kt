package widgetconfig

import com.miui.personalassistant.homepage.cell.utils.DefaultConfig

/**
 * The default layout's widgets by service key. The widget loader fills it on lite devices while it
 * reads the default config; readers and writers hold this class's lock.
 */
object DefaultWidgetConfig {

    @JvmField
    val widgetMap = HashMap<String?, DefaultConfig.DefaultWidget>()

    /**
     * The service key of the default widget whose provider class name or MaML product id is [key],
     * or null when no default widget has it.
     */
    @JvmStatic
    fun getServiceKey(key: String?): String? {
        if (key.isNullOrEmpty()) return null
        synchronized(DefaultWidgetConfig::class.java) {
            for ((serviceKey, widget) in widgetMap) {
                if (key == widget.providerName || key == widget.productId) {
                    return serviceKey
                }
            }
        }
        return null
    }
}
