/*
 * Runs one of six UI tasks chosen by caseIndex, with payload cast to the type that task needs, so
 * a mismatched pair throws ClassCastException. The tasks are a queued element update, laying out a
 * cell layout's children again, opening an arrival date picker, showing a floating panel, a
 * drop-down popup call sequence, and copying cached order records into a user behavior cache.
 */
package com.miui.maml.elements

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.database.repository.StackLocalCacheRepository
import com.miui.personalassistant.homepage.cell.view.CellLayout
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.views.TravelDatePickDialog
import allador.ReturnDateSetListener
import miuix.appcompat.app.AppCompatActivity
import miuix.popupwidget.widget.DropDownPopupWindow
import stackcache.UserBehaviorCache

class UiActionRunnable(private val payload: Any?, private val caseIndex: Int) : Runnable {
    override fun run() {
        when (caseIndex) {
            0 -> MusicControlScreenElement.runQueuedUpdate(payload as MusicControlScreenElement)
            1 -> {
                val cellLayout = payload as CellLayout
                cellLayout.run {
                    // The ordered child list is built once, and the same list is used for
                    // placement and notification before the children are snapshotted.
                    val childArrayList = collectChildrenInOrder()
                    placeChildren(childArrayList)
                    notifyWidgetChanged(null, childArrayList)
                    snapshotChildren()
                }
            }
            2 -> {
                val baseAllaDorFragment = payload as BaseAllaDorFragment
                val context = baseAllaDorFragment.requireContext()
                val arrivalDate = baseAllaDorFragment.arrivalDate
                val deptDate = baseAllaDorFragment.deptDate
                val dialog = TravelDatePickDialog.create(
                    context,
                    R.string.pa_travel_manual_record_label_arrival_date,
                    arrivalDate?.year,
                    arrivalDate?.month?.minus(1),
                    arrivalDate?.day,
                    deptDate?.year,
                    deptDate?.month?.minus(1),
                    deptDate?.day,
                    ReturnDateSetListener(baseAllaDorFragment)
                )
                // The dialog is stored on the fragment before it is shown, so the fragment keeps a
                // reference to it.
                baseAllaDorFragment.arrivalDateDialog = dialog
                dialog.show()
            }
            3 -> {
                (payload as AppCompatActivity).showFloatingBrightPanel()
            }
            4 -> {
                val dropDownPopupWindow = payload as DropDownPopupWindow
                dropDownPopupWindow.d()
                dropDownPopupWindow.a(DropDownPopupWindow.c(dropDownPopupWindow.d), null)
            }
            else -> {
                val userBehavior: UserBehaviorCache = payload as UserBehaviorCache
                // Each cached pair writes its first item as key and its second as value into
                // orderRecords. A repeated key keeps the last pair's value, and existing keys that
                // are not in the cache stay unchanged.
                StackLocalCacheRepository.getInstance(PAApplication.instance)
                    .getAllLocalRecordCache().forEach { pair ->
                        userBehavior.orderRecords[pair.first] = pair.second
                    }
            }
        }
    }
}
