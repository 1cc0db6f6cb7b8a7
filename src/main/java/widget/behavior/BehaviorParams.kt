package widget.behavior

import android.view.View
import android.widget.ImageView
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo

/**
 * What a widget add needs, as PickerInteractUtils.postClickToAddWidget fills it: the picker, where it
 * was opened from (1 the assistant, 2 the home screen), the preview that flies, the clicked view, and
 * exactly one typed item matching itemType (1 app widget, 2 MaMl, 5 service delivery).
 */
class BehaviorParams {
    var pickerActivity: PickerHomeActivity? = null
    var openSource: Int = 0
    var preview: ImageView? = null
    var triggerView: View? = null
    var isNotExternalPush: Boolean = true
    var itemType: Int = 0
    var appWidgetItem: AppWidgetItemInfo? = null
    var mamlItem: MaMlItemInfo? = null
    var serviceItem: ServiceDeliveryItemInfo? = null
}
