/*
 * Mutable parameter holder that the caller fills in and that behaviors and dialog callbacks read
 * when completing a widget add. @JvmField exposes each property as a plain field to Java callers.
 */
package widget.behavior

import android.view.View
import android.widget.ImageView
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo

/**
 * 进行小部件添加动作需要的参数，工厂根据 itemType，取到对应的 behavior 后进行执行
 */
class WidgetAddParams {
    @JvmField
    var pickerActivity: PickerHomeActivity? = null

    @JvmField
    var behaviorTo: Int = 0

    @JvmField
    var previewView: ImageView? = null

    @JvmField
    var hostView: View? = null

    @JvmField
    var animate: Boolean = false

    @JvmField
    var itemType: Int = 0

    /**
     * Only the info field that matches the item kind is read: ServiceDeliveryBehavior uses
     * serviceDeliveryInfo, and MaMlWifiDownloadCallback uses mamlInfo.
     */
    @JvmField
    var appWidgetInfo: AppWidgetItemInfo? = null

    @JvmField
    var mamlInfo: MaMlItemInfo? = null

    @JvmField
    var serviceDeliveryInfo: ServiceDeliveryItemInfo? = null
}
