/*
 * Runs one of four deferred UI actions, and what the target is depends on actionType. Type 0
 * refreshes a PickerHomeActivity, 1 springs a widget-add item's view back to full scale, and 2
 * opens an arrival-time picker for a travel fragment. Any other value clears the pressed state of
 * a ViewGroup's children. The target is cast without checks, so the caller must pair each
 * actionType with the matching target type, or run() throws ClassCastException.
 */
package com.miui.personalassistant.picker.business.home.pages

import android.view.View
import android.view.ViewGroup
import com.miui.personalassistant.R
import com.miui.personalassistant.database.oldsettings.SettingLogHelper
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import widget.animation.WidgetAddAnimator
import allador.DestTimeSetListener
import miuix.animation.Folme
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager
import miuix.appcompat.app.TimePickerDialog
import miuix.pickerwidget.date.Calendar

class ActionRunnable(val target: Any, val actionType: Int) : Runnable {
    override fun run() {
        when (actionType) {
            0 -> PickerHomeActivity.refreshActivity(target as PickerHomeActivity)
            1 -> {
                val animItem = target as WidgetAddAnimator.AnimatedItem
                // Animates scaleX and scaleY to 1 under the state named "second". The ease's last
                // parameter grows with the item's start progress: for example, startProgress 1000
                // gives 1000 * 0.0002 + 0.4 = 0.6.
                Folme.useAt(animItem.view).state().setup("second")
                    .add(ViewProperty.SCALE_X, 1)
                    .add(ViewProperty.SCALE_Y, 1)
                    .setEase(EaseManager.getStyle(-2, 0.7f, (animItem.startProgress * 0.0002 + 0.4).toFloat()))
                    .to("second")
            }

            2 -> {
                val fragment = target as BaseAllaDorFragment
                val context = fragment.requireContext()
                // Hour and minute stay null when the fragment has no travel time, so the dialog
                // falls back to fields 18 and 20 of a new Calendar.
                val hour = if (fragment.travelDateTime == null) null else fragment.travelDateTime!!
                    .hour
                val minute = if (fragment.travelDateTime == null) null else fragment.travelDateTime!!
                    .minute
                val timeSetListener = DestTimeSetListener(fragment)
                val calendar = Calendar()
                val tpd = TimePickerDialog(
                    context, timeSetListener,
                    hour ?: calendar[18],
                    minute ?: calendar[20]
                )
                // 设置标题
                tpd.setTitle(R.string.pa_travel_manual_record_label_arrival_time)
                tpd.setCanceledOnTouchOutside(true)
                // The fragment keeps a reference to the dialog it is about to show.
                fragment.timePickerDialog = tpd
                tpd.show()
            }
            else -> {
                // A plain View that is not a ViewGroup is left untouched. Any exception while
                // walking the children is logged rather than rethrown, so run() still returns
                // normally.
                val group = target as View
                if (group is ViewGroup) {
                    try {
                        var i = 0
                        val size = group.childCount
                        while (i < size) {
                            group.getChildAt(i).isPressed = false
                            i++
                        }
                    } catch (e: Exception) {
                        SettingLogHelper.logError("list onTouch error ", TAG, e)
                    }
                }

            }
        }
    }

    companion object {
        const val TAG = "DropDownPopupWindow"
    }
}
