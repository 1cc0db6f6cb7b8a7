/*
 * Wi-Fi download prompt listener. Confirming adds the MaMl item taken from params.mamlInfo, and
 * cancelling does nothing, so the widget is not added.
 */
package widget.behavior

import com.miui.personalassistant.picker.util.HyperMaterialUtil

class MaMlWifiDownloadCallback(
    private val params: WidgetAddParams,
    private val mamlBehavior: MaMlBehavior,
) : HyperMaterialUtil.DialogActionListener {
    override fun onSure() {
        WidgetBehavior.completeAddWidget(params, params.mamlInfo)
    }

    override fun onCancel() {
        // 取消时不做处理
    }
}
