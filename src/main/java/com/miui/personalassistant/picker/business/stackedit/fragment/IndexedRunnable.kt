/*
 * Wraps a fragment and a kind as a Runnable that branches on kind: kind 0 records that stack
 * editing was opened, and any other kind opens a date picker seeded from the fragment's arrival
 * and departure dates. The dialog is stored on the fragment before it is shown.
 */
package com.miui.personalassistant.picker.business.stackedit.fragment

import androidx.fragment.app.Fragment
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.viewmodel.AllaDorViewModel
import com.miui.personalassistant.service.travel.views.DatePickerHelper
import allador.ManualDateSetListener

public class IndexedRunnable : Runnable {
    @JvmField
    public val kind: Int

    @JvmField
    public val fragment: Fragment

    public constructor(fragment: Fragment, kind: Int) {
        this.kind = kind
        this.fragment = fragment
    }

    /**
     * Kind 0 needs a PickerStackEditFragment; any other kind needs a BaseAllaDorFragment, or
     * the cast fails.
     */
    public override fun run() {
        when (kind) {
            0 -> {
                (fragment as PickerStackEditFragment).trackStackEditOpen()
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val obj = fragment as BaseAllaDorFragment<AllaDorViewModel>
                val context = obj.requireContext()
                val arrivalDate = obj.arrivalDate
                val deptDate = obj.deptDate
                // These reads are null-safe: when arrivalDate is null, year, month and day are all
                // null and are passed on as null.
                var year = arrivalDate?.year
                // The month is passed one lower, so an arrival month of 3 reaches the picker as 2;
                // the departure month below gets the same shift.
                var month = arrivalDate?.month?.minus(1)
                var dayOfMonth = arrivalDate?.day
                var deptYear = deptDate?.year
                var deptMonth = deptDate?.month?.minus(1)
                var deptDayOfMonth = deptDate?.day
                DatePickerHelper.createDatePickerDialog(
                    context,
                    R.string.pa_travel_manual_record_label_arrival_date,
                    year,
                    month,
                    dayOfMonth,
                    deptYear,
                    deptMonth,
                    deptDayOfMonth,
                    ManualDateSetListener(obj)
                ).also { obj.endDeptDateDialog = it }.show()
            }
        }
    }
}
