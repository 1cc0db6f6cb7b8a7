/*
 * Runs one of several deferred jobs chosen by kind, casting target to the type that job expects; a
 * mismatched target throws ClassCastException. Kind 0 dismisses the travel list's cardAdapter, and
 * 1 reapplies travel card sizing after a smallest-width change. Kind 2 opens the departure time
 * picker for a manual trip fragment, 3 calls o() on its target, and any other kind finishes a
 * RuntimePermissionProxyActivity.
 */
package com.miui.personalassistant.service.travel.page

import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.travel.view.TravelCardViewContainer
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.utils.permission.RuntimePermissionProxyActivity
import miuix.appcompat.app.TimePickerDialog
import miuix.pickerwidget.date.Calendar
import travelcard.TravelCardManager
import allador.DeptTimeSetListener

class TravelDeferredAction(
    private val target: Any,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                with(target as TravelListActivity) {
                    cardAdapter?.dismiss()
                }
            }

            1 -> {
                val container = target as TravelCardViewContainer
                with(container) {
                    // Work happens only when the stored smallest width differs from the current
                    // one, for example 360 to 600. The stored value is updated first, so a repeat
                    // run with the same width does nothing.
                    val sw = resources.configuration.smallestScreenWidthDp
                    if (sw != smallestScreenWidthDp) {
                        Log.i("TravelCardViewContainer", "onConfigurationChanged: sw $smallestScreenWidthDp -> $sw")
                        smallestScreenWidthDp = sw
                        // When the assistant card is attached, its paddings, margins and text
                        // sizes are reloaded from dimension resources for the new width. Each call
                        // passes -1 for the sides it leaves out.
                        if (isTravelAssistantCardAttached()) {
                            travelAssistantCardView?.let { assistant ->
                                Log.i("TravelCardViewAssistant", "onScreenSizeChanged")
                                ViewUtil.setPaddingsRes(
                                    assistant,
                                    R.dimen.pa_cell_padding, -1, R.dimen.pa_cell_padding, -1
                                )
                                // The top and bottom margins of the bind-account view are set by
                                // two separate calls, one side each.
                                ViewUtil.setMarginsRes(
                                    assistant.travelBindAccountView,
                                    -1, R.dimen.pa_travel_bind_account_tip_view_margin_top, -1, -1
                                )
                                ViewUtil.setMarginsRes(
                                    assistant.travelBindAccountView,
                                    -1, -1, -1, R.dimen.pa_travel_bind_account_tip_view_margin_bottom
                                )
                                ViewUtil.setPaddingsRes(
                                    assistant.travelBindAccountView,
                                    R.dimen.pa_travel_assistant_layout_padding, -1,
                                    R.dimen.pa_travel_assistant_layout_padding, -1
                                )
                                ViewUtil.setTextSizeRes(
                                    assistant.travelBindAccountTip,
                                    R.dimen.pa_travel_bind_account_tip_textsize
                                )
                                ViewUtil.setMarginsRes(
                                    assistant.travelTripPreview,
                                    -1, R.dimen.pa_travel_assistant_preview_margin_top, -1, -1
                                )
                                ViewUtil.setMarginsRes(
                                    assistant.travelBindAccountTv,
                                    -1, R.dimen.pa_travel_assistant_preview_margin_top, -1, -1
                                )
                                ViewUtil.setTextSizeRes(
                                    assistant.travelBindAccountTv,
                                    R.dimen.pa_travel_bind_account_positive_tv_padding_vertical_textsize
                                )
                            }
                        } else {
                            // Without an attached assistant card, the card is hidden and the
                            // travel card is made visible instead.
                            hideTravelAssistantCard()
                            TravelCardManager.setTravelCardVisible(true)
                        }
                        // Both branches flag a pending refresh and request layout on the travel
                        // card view and on the container itself.
                        TravelCenter.pendingRefresh.set(true)
                        travelCardView?.requestLayout()
                        this.requestLayout()
                    }
                }
            }

            2 -> {
                val fragment = target as BaseAllaDorFragment<*>
                // A null deptTime gives a null hour and minute, and the picker then starts from
                // fields 18 and 20 of a new Calendar.
                val hour = fragment.deptTime?.hour
                val minute = fragment.deptTime?.minute

                val calendar = Calendar()
                val defaultHour = calendar.get(18)
                val defaultMinute = calendar.get(20)
                // The dialog is kept in startTimeDialog, and the chosen time goes to a
                // DeptTimeSetListener for the same fragment. Tapping outside cancels it.
                fragment.startTimeDialog = TimePickerDialog(
                    fragment.requireContext(),
                    DeptTimeSetListener(fragment),
                    hour ?: defaultHour,
                    minute ?: defaultMinute,
                ).apply {
                    setTitle(R.string.pa_travel_manual_record_label_dept_time)
                    setCanceledOnTouchOutside(true)
                }.also {
                    it.show()
                }
            }

            3 -> {
                (target as miuix.appcompat.internal.app.widget.a_2).o()
            }

            else -> {
                with(target as RuntimePermissionProxyActivity) {
                    finish()
                }
            }
        }
    }
}
