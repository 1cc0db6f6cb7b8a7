package com.miui.personalassistant.homepage.shortcut

import com.miui.personalassistant.homepage.stack.StackItemInfo
import stack.widget.StackTracker

/**
 * Tracking of the stack items in a cell's candidate (long-press) menu. The labels are the ones the
 * other menu version reports for the same items (ShortcutDispatchRunnable, CardStatusRunnable).
 */
object StackTrack {
    /** The stack expand item. */
    @JvmStatic
    fun trackCellCandidateMenuUserClickCollapse(info: StackItemInfo) {
        StackTracker.trackStackWidgetShortcutClick(info, "展开小部件组")
    }

    /** The stack edit items. */
    @JvmStatic
    fun trackCellCandidateMenuUserClickEdit(info: StackItemInfo) {
        StackTracker.trackStackWidgetShortcutClick(info, "编辑小部件")
    }

    /** Removing the whole stack. */
    @JvmStatic
    fun trackCellCandidateMenuUserClickRemove(info: StackItemInfo) {
        StackTracker.trackStackWidgetDelete(info)
    }
}
