package com.miui.personalassistant.homepage.shortcut

import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.widget.entity.ItemInfo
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

    /**
     * Removing the top card of a stack: a shortcut click on the stack, as the other stack items
     * are. Hosts whose item is not a stack are not tracked.
     */
    @JvmStatic
    fun trackCellCandidateMenuUserClickTopRemove(info: ItemInfo?) {
        if (info is StackItemInfo) {
            StackTracker.trackStackWidgetShortcutClick(info, "移除小部件")
        }
    }
}
