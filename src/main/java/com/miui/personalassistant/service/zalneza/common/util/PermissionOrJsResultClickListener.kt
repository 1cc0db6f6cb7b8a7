/*
 * Handles a positive click in one of two ways, chosen by kind. Kind 0 treats the target as a
 * Context, shows a calendar toast and opens the permission editor. Any other kind treats the
 * target as a JsResult and confirms it.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.webkit.JsResult
import android.widget.Toast
import com.miui.personalassistant.R

class PermissionOrJsResultClickListener(private val target: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // A target of the wrong type for the kind throws ClassCastException.
        when (kind) {
            0 -> {
                val context = target as Context
                Toast.makeText(
                    context, R.string.pa_feature_dialog_calendar_agree, Toast.LENGTH_SHORT
                ).show()

                val intent = Intent()
                intent.setAction("miui.intent.action.APP_PERM_EDITOR")
                intent.setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity"
                )
                intent.putExtra("extra_pkgname", "com.xiaomi.aicr")
                // An Application context is not an activity, so it needs FLAG_ACTIVITY_NEW_TASK to
                // start one.
                if (context is Application) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)

                dialog.dismiss()
            }

            else -> {
                (target as JsResult).confirm()
            }
        }
    }
}
