/*
 * When the dialog is dismissed, turns the result code set by the agree, cancel and denied
 * listeners into a call on one of two delegates, passing a null dialog.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class ResultDispatchDismissListener(
    private val resultCode: Ref.IntRef,
    private val positiveListener: NullableDialogClickForwarder,
    private val negativeListener: NullableDialogClickDelegate
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        val position = resultCode.element
        // Code 0 or any other value calls neither delegate.
        when (position) {
            1, 3 -> positiveListener.onClick(null, position)
            2 -> negativeListener.onClick(null, position)
            else -> {
            }
        }
    }
}
