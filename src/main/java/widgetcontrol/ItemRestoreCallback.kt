package widgetcontrol

import android.util.Log
import androidx.core.util.Consumer
import com.miui.personalassistant.widget.entity.ItemInfo
import widget.WidgetController2

/**
 * Receives what the single-item loader made of [info] (the item, or null when its widget could
 * not be restored) and puts the restored item back on the page.
 */
class ItemRestoreCallback(
    private val widgetController: WidgetController2,
    private val info: ItemInfo
) : Consumer<Any?> {
    override fun accept(result: Any?) {
        val restored = result as? ItemInfo
        if (restored == null) {
            Log.w(TAG, "restore failed $info")
            return
        }
        widgetController.addWidget(null, restored)
    }

    private companion object {
        const val TAG = "ItemRestoreCallback"
    }
}
