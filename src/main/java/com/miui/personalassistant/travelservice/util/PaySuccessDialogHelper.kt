/*
 * Builds, shows and returns a pay-success dialog from a fixed layout. The caller's init callback
 * gets the created dialog before it is shown. After show(), the positive and negative buttons get
 * listeners that receive the dialog, and the title, description and logo views are filled. Every
 * view lookup is null-safe, so a view missing from the layout is skipped without error.
 */
package com.miui.personalassistant.travelservice.util

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.widget.ActionSupplier
import com.miui.personalassistant.travelservice.IndexedSupplier
import com.miui.personalassistant.travelservice.card.CardClickListener
import com.miui.personalassistant.travelservice.message.PaySuccessDialogInit
import miuix.appcompat.app.AlertDialog

object PaySuccessDialogHelper {
    fun showPaySuccessDialog(
        context: Context,
        title: String,
        desc: String,
        paySuccessConfirmListener: ActionSupplier?,
        paySuccessNegativeOrContinueSupplier: IndexedSupplier?,
        init: PaySuccessDialogInit
    ): AlertDialog {
        val builder = AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight)
        builder.setView(R.layout.dialog_paysuc_layout)
        val dialog = builder.create()
            .also {
                // init runs before touch-outside cancelling is enabled and before show(), so it
                // can configure the dialog while it is still hidden.
                init(it)
                it.setCanceledOnTouchOutside(true)
                it.show()
            }

        // 确认
        dialog.findViewById<View?>(R.id.ts_dialog_pay_success_positive_btn)?.setOnClickListener(
            ConfirmClickListener(
                paySuccessConfirmListener,
                dialog
            )
        )

        // 取消
        dialog.findViewById<View?>(R.id.ts_dialog_pay_success_negative_btn)?.setOnClickListener(
            CardClickListener(
                paySuccessNegativeOrContinueSupplier,
                dialog
            )
        )

        // title
        dialog.findViewById<TextView?>(R.id.ts_dialog_pay_success_title_text)?.text = title

        // desc
        dialog.findViewById<TextView?>(R.id.ts_dialog_pay_success_desc_text)?.text = desc

        // logo
        val logo = dialog.findViewById<ImageView?>(R.id.ts_pay_success_card_image)
        logo?.setImageResource(R.drawable.ts_12306_card_paysuc)
        logo?.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.ts_12306_card_paysuc
            )
        )
        // The returned dialog is already showing, with its listeners attached.
        return dialog
    }
}
