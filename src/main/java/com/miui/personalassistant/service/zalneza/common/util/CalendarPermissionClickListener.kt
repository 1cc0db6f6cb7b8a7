/*
 * Follows the same flow as the Bluetooth listener but with the calendar toast text: it shows a
 * toast, opens the fixed permission-editor activity for the package in extra_pkgname, then
 * dismisses the dialog.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import com.miui.personalassistant.R

class CalendarPermissionClickListener(private val context: Context) : DialogInterface.OnClickListener {
       override fun onClick(di: DialogInterface, i: Int) {
           Toast.makeText(context, R.string.pa_feature_dialog_calendar_agree, Toast.LENGTH_SHORT).show()
           val localIntent = Intent()
           localIntent.action = "miui.intent.action.APP_PERM_EDITOR"
           localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
           localIntent.putExtra("extra_pkgname", "com.xiaomi.aicr")
           // An Application context has no task of its own, so the launch needs
           // FLAG_ACTIVITY_NEW_TASK; an Activity context starts the editor in its current task.
           if (context is Application) {
               localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
           }
           context.startActivity(localIntent)
           di.dismiss()
    }
}
