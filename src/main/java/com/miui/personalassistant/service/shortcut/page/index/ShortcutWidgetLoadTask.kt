/*
 * Loads a widget's shortcuts into a ShortcutViewModel and then notifies its view. When
 * needsRefresh is set, it reads the widget by appWidgetId and rebuilds the groups. Otherwise it
 * only sets the flag, so the next run reloads.
 */
package com.miui.personalassistant.service.shortcut.page.index

import android.app.Application
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore

internal class ShortcutWidgetLoadTask(
    private val viewModel: ShortcutViewModel,
    private val shortcutWidgetRepo: ShortcutWidgetRepository,
    private val appWidgetId: Int,
    private val context: Application,
    private val isReverse: Boolean
) : Runnable {
    override fun run() {
        if (viewModel.needsRefresh) {
            // If no widget comes back, the !! calls below throw and groups keep their old value.
            viewModel.widget = shortcutWidgetRepo.getWidgetByAppWidgetId(appWidgetId)
            ShortcutDataStore.getInstance(context).apply {
                viewModel.groups = buildSelectableGroups(
                    context,
                    viewModel.widget!!.shortcuts,
                    viewModel.widget!!.additionalShortcuts,
                    if (viewModel.isEditMode()) 0 else 5,
                )
            }
        } else {
            viewModel.needsRefresh = true
        }
        // Code 1 is posted on both branches. Code 8 follows only when isReverse is true.
        viewModel.postToView(1, null)
        if (isReverse) {
            viewModel.postToView(8, null)
        }
    }

}
