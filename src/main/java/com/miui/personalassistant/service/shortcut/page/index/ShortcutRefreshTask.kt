/*
 * Rebuilds the selectable shortcut groups from the view model's current widget and stores them
 * back on the view model. It then posts action 10, VIEW_ACTION_UPDATE_LIST, so the view redraws.
 */
package com.miui.personalassistant.service.shortcut.page.index

import android.app.Application
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore

/** 在线程中更新数据  */
class ShortcutRefreshTask(
    private val viewModel: ShortcutViewModel,
    private val application: Application,
) : Runnable {
    override fun run() {
        val shortcutDataStore: ShortcutDataStore = ShortcutDataStore.getInstance(
            this.application
        )
        val widget: ShortcutWidget? = viewModel.widget
        // Edit mode passes 0 and every other state passes 5, the same rule loadWidget uses.
        val disabledReason = if (viewModel.isEditMode()) 0
        else 5
        // The widget must already be loaded, or the !! throws here.
        val groups = shortcutDataStore.buildSelectableGroups(
            this.application,
            widget!!.shortcuts, widget.additionalShortcuts, disabledReason
        )
        viewModel.groups=groups
        viewModel.apply {
            postToView(10, null)
        }
    }

}
