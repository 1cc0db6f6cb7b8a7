/*
 * Callback applied to a payment-success AlertDialog. It sets the dialog's window to the
 * application-overlay type and gives its decor view a single accessibility description built from
 * the title, the description and a hint about the buttons.
 */
package com.miui.personalassistant.travelservice.message

import android.content.Context
import android.view.WindowManager
import com.miui.personalassistant.R
import miuix.appcompat.app.AlertDialog

class PaySuccessDialogInit(
    private val context: Context,
    private val title: String,
    private val desc: String,
) : (AlertDialog) -> Unit {
    override fun invoke(dialog: AlertDialog) {
        // The null-safe calls make both steps no-ops when the dialog has no window yet.
        dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        dialog.window?.decorView?.contentDescription =
            context.getString(
                R.string.pa_travel_12306_dialog_paysuc_content_desc,
                title,
                desc,
                context.getString(R.string.pa_travel_12306_dialog_a11y_buttons_tip)
            )
    }
}
