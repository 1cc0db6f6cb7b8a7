/*
 * Runs one of two no-argument calls on an untyped target, chosen by methodKey. Key 0 casts the
 * target to ShortcutSettingFragment and gives TaskExecutor a ShortcutTask that rebuilds its view
 * model's shortcut groups. Any other key casts the target to TravelActionModeDelegate and builds a
 * themed delete-confirmation AlertDialog on its activity. The negative button dismisses through
 * DialogDismissListener, and the positive button hands the same delegate to
 * TravelListDialogClickListener.
 */
package com.miui.personalassistant.service.shortcut.page.index

import android.app.Application
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.util.DialogDismissListener
import com.miui.personalassistant.service.travel.util.TravelActionModeDelegate
import com.miui.personalassistant.service.travel.util.TravelListDialogClickListener
import miuix.appcompat.app.AlertDialog
import functions.NoArgSupplier
import executor.TaskExecutor

internal class TravelDeleteDialogInvoker(
    private val target: Any,
    private val methodKey: Int
) : NoArgSupplier {
    override fun invoke(): Any = when (methodKey) {
        0 -> {
            // Reload the shortcut groups of the fragment's view model
            val viewModel = (target as ShortcutSettingFragment).viewModel
            val application = viewModel.getApplication<Application>()
            // The task gets key 0 with the view model as target and the Application as argument,
            // matching what ShortcutTask expects for that key.
            val task = ShortcutTask(0, viewModel, application)
            TaskExecutor.execute(task)
            Unit
        }
        else -> {
            // Confirmation dialog for deleting travel items
            val activity = (target as TravelActionModeDelegate).activity
            val builder = AlertDialog.Builder(activity, R.style.PATravelDeleteDialog)
            builder.setTitle(R.string.pa_travel_delete_dialog_title)
            builder.setMessage(R.string.pa_travel_delete_dialog_message)
            builder.setNegativeButton(
                R.string.pa_travel_delete_dialog_negative,
                DialogDismissListener()
            )
            builder.setPositiveButton(
                R.string.pa_travel_delete_dialog_positive,
                TravelListDialogClickListener(target)
            )
            // The built dialog is returned without being shown, so the caller decides when to
            // display it.
            builder.create()
        }
    }

}
