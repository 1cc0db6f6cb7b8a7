/*
 * Runs one of two no-argument calls on an untyped target, chosen by methodKey. Key 0 treats the
 * target as a ShortcutSettingFragment and gives TaskExecutor a ShortcutTask that rebuilds its view
 * model's groups. Any other key treats the target as a TravelActionModeDelegate and returns a
 * selection title.
 */
package com.miui.personalassistant.service.shortcut.page.index

import android.app.Application
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.util.TravelActionModeDelegate
import functions.NoArgSupplier
import executor.TaskExecutor

internal class ShortcutFragmentInvoker(
    private val target: Any,
    private val methodKey: Int
) : NoArgSupplier {
    /**
     * Key 0 yields Unit. If the target's type does not match the key, the cast throws
     * ClassCastException.
     */
    override fun invoke(): Any = when (methodKey) {
        0 -> {
            // Reload the shortcut groups of the fragment's view model
            val viewModel = (target as ShortcutSettingFragment).viewModel
            val application = viewModel.getApplication<Application>()
            val task = ShortcutTask(0, viewModel, application)
            TaskExecutor.execute(task)
            Unit
        }
        else -> {
            // Selection title for a count of zero
            val activity = (target as TravelActionModeDelegate).activity
            // Both the plural quantity and the format argument are 0, so the zero-quantity form is
            // chosen and 0 fills its placeholder.
            String.format(
                activity.resources.getQuantityString(R.plurals.pa_travel_select_title, 0 ),
                0 )
        }
    }

}
