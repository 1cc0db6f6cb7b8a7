package app.task

import android.view.View
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryContainer
import com.miui.miuiwidget.servicedelivery.view.WidgetContainer
import com.miui.personalassistant.R
import com.miui.personalassistant.core.blur.WidgetBackgroundBlurManager
import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.views.DatePickerHelper
import miuix.appcompat.widget.Spinner
import stack.widget.StackTracker
import allador.DeptDateSetListener

/**
 * kind selects which action runs; target must be the type that branch casts to, or run throws
 * ClassCastException.
 */
class SwitchRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> WidgetBackgroundBlurManager.updateBlur(target as View)
            1 -> ServiceDeliveryContainer.visibleWidgetContainer(target as WidgetContainer)
            2 -> {
                val fragment = target as BaseAllaDorFragment<*>
                // When deptDate is null, year, month and day are all passed as null, e.g. a stored
                // month 5 becomes picker month 4.
                val context = fragment.requireContext()
                // 选择器月份从 0 开始
                val dialog = DatePickerHelper.createDatePickerDialog(
                    context,
                    R.string.pa_travel_manual_record_label_dept_date,
                    fragment.deptDate?.year,
                    fragment.deptDate?.month?.minus(1),
                    fragment.deptDate?.day,
                    null,
                    null,
                    null,
                    DeptDateSetListener(fragment)
                )
                // Stored on the fragment before showing so the fragment keeps a handle to the open
                // dialog.
                fragment.startDeptDateDialog = dialog
                dialog.show()
            }
            3 -> (target as Spinner.g_2.a).`this$1`.dismiss()
            else -> StackTracker.trackStackWidgetDelete(target as StackItemInfo)
        }
    }
}
