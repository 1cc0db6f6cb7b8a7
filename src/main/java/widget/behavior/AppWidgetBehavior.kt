/*
 * Adds an app widget from the picker. An item with status 1 is added at once. Any other status
 * first goes through a download dialog, and both of that dialog's callbacks finish by adding the
 * widget.
 */
package widget.behavior

import com.miui.personalassistant.widget.download.showDialog
import com.miui.personalassistant.widget.entity.DownloadAppInfo

class AppWidgetBehavior : WidgetBehavior() {
    override fun addWidget(params: BehaviorParams) {
        // A null appWidgetItem makes this call do nothing.
        params.appWidgetItem?.also { itemInfo ->
            if (itemInfo.status == 1) {
                completeAddWidget(params, itemInfo)
                return
            }

            val downloadAppInfo = DownloadAppInfo.createByItemInfo(itemInfo)

            val extensionCallback = AdvertExtensionCallback(itemInfo, params, this)
            val dialogCallback = AdvertDialogCallback(itemInfo, params, this)
            // Runs before extension.adInfo is read for the dialog arguments below.
            itemInfo.createExpend()
            // Without a picker activity no dialog appears, so the widget is never added.
            params.pickerActivity?.let { activity ->
                showDialog(
                    activity,
                    itemInfo.appDownloadUrl,
                    itemInfo.appPackageName,
                    itemInfo.extension.adInfo,
                    null,
                    downloadAppInfo,
                    itemInfo.status,
                    itemInfo.appName,
                    itemInfo.appIconUrl,
                    extensionCallback,
                    dialogCallback,
                    true
                )
            }
        }
    }
}
