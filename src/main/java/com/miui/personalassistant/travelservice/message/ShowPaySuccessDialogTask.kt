/*
 * Runnable that shows the payment-success dialog and then records when it was shown and how many
 * times. It builds the title and description from string resources and passes them to
 * PaySuccessDialogHelper, with PaySuccessDialogInit as the window setup. The new dialog is stored
 * in AicrMessageProvider.currentDialog and gets an AicrDialogDismissListener. Any exception is
 * logged and swallowed. Because the MMKV writes come last, a failure leaves the stored time and
 * count unchanged.
 */
package com.miui.personalassistant.travelservice.message

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.widget.ActionSupplier
import com.miui.personalassistant.travelservice.IndexedSupplier
import com.miui.personalassistant.travelservice.util.PaySuccessDialogHelper
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper

class ShowPaySuccessDialogTask(
    private val context: Context,
    private val info: AicrMessageProvider.PaySuccDialogKeys,
    private val showCount: Int,
) : Runnable {
    override fun run() {
        try {
            val title = context.getString(R.string.pa_travel_12306_dialog_title)
            val desc =
                context.getString(
                    R.string.pa_travel_12306_dialog_desc,
                    context.getString(R.string.pa_travel_12306_app_name)
                )

            // Closes any dialog still referenced before that reference is overwritten below, so
            // the old one is not left showing.
            AicrMessageProvider.currentDialog?.dismiss() // 兜底关闭上一个dialog

            val dialog = PaySuccessDialogHelper.showPaySuccessDialog(
                context,
                title,
                desc,
                ActionSupplier(context, 1),
                IndexedSupplier(1),
                PaySuccessDialogInit(context, title, desc)
            )
            AicrMessageProvider.currentDialog = dialog
            dialog.setOnDismissListener(AicrDialogDismissListener())
            // Elapsed real time counts from boot, so this timestamp can only be compared with
            // values taken during the same boot.
            TravelMMKVHelper.getInstance().put(SystemClock.elapsedRealtime(), info.lastShownKey, false)
            // The count is one above the value passed in, e.g. a showCount of 2 stores 3 under
            // countKey.
            val totalShowCount = showCount + 1
            TravelMMKVHelper.getInstance().put(totalShowCount, info.countKey, false)
            Log.i("AicrMessageProvider", "show12306BindDialogIfPaySuccessPage: dialog shown, totalShowCount=$totalShowCount")
        } catch (e: Exception) {
            Log.e("AicrMessageProvider", "show12306BindDialogIfPaySuccessPage: showPaySuccessDialog error", e)
        }
    }
}
