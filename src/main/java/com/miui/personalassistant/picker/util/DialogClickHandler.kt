/*
 * A single dialog click listener whose behaviour is chosen by clickType. Type 0 records the
 * dialog's checkbox state, stores a timestamp when it is ticked, and calls onCancel on the target.
 * Type 1 opens the system location settings and shows a hint toast. Any other value asks the
 * target holder's view model to show its league again. The target must match the branch's expected
 * type, otherwise the cast throws ClassCastException.
 */
package com.miui.personalassistant.picker.util

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.CheckBox
import android.widget.Toast
import app.sports.holder.LeagueShowHolder
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.schedule.page.ScheduleFragment
import miui.personalassistant.lib.dialog.AlertDialog
import torrolix.DataStoreWriter

/**
 * 弹窗点击事件分发处理类
 */
class DialogClickHandler(
    private val target: Any,
    private val clickType: Int
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, which: Int) {
        when (clickType) {
            0 -> {
                val alertController = (di as AlertDialog).alert
                // The dialog must contain an android.R.id.checkbox view; the non-null assertion
                // throws if it doesn't.
                alertController.checkBoxChecked = alertController.window.findViewById<CheckBox>(android.R.id.checkbox)!!.isChecked
                if (alertController.checkBoxChecked) {
                    // The current time is written only when the box is ticked; onCancel runs
                    // either way.
                    DataStoreWriter.putLong(
                        "key_download_maml_never_warn_wait_wlan_start_time",
                        System.currentTimeMillis()
                    )
                }
                (target as HyperMaterialUtil.DialogActionListener).onCancel()
            }
            1 -> {
                // 跳转系统定位设置页
                val context: Context = PAApplication.get()
                val intent = Intent("android.settings.LOCATION_SOURCE_SETTINGS")
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                val toast = Toast.makeText(
                    (target as ScheduleFragment).requireContext(),
                    R.string.pa_feature_hint_location_provider_close,
                    Toast.LENGTH_SHORT
                )
                toast.setGravity(17, 0, 0)
                toast.show()
            }
            else -> {
                // Every clickType other than 0 and 1 lands here. showAction is set to 2 and the
                // same value is passed to requestShow.
                val holder = target as LeagueShowHolder
                holder.showAction = 2
                val league = holder.league
                holder.viewModel.requestShow(null, league, 2, holder.requestCode, holder.widgetId, holder)
            }
        }
    }
}
