/*
 * Shows a bluetooth toast, opens the permission editor for the fixed package com.xiaomi.aicr, and
 * then dismisses the dialog. It matches kind 0 of PermissionOrJsResultClickListener except for the
 * toast text.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import com.miui.personalassistant.R

class PermissionSettingsClickListener(private val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        Toast.makeText(
            context, R.string.pa_feature_dialog_bluetooth_agree, Toast.LENGTH_SHORT
        ).show()

        val intent = Intent()
        intent.setAction("miui.intent.action.APP_PERM_EDITOR")
        intent.setClassName(
            "com.miui.securitycenter",
            "com.miui.permcenter.permissions.PermissionsEditorActivity"
        )
        intent.putExtra("extra_pkgname", "com.xiaomi.aicr")
        // Starting an activity from an Application context requires FLAG_ACTIVITY_NEW_TASK, while
        // activity contexts skip it.
        if (context is Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)

        dialog.dismiss()
    }
}
