/*
 * Holds a shortcut widget's five shortcut lists plus an expType, typically built from a
 * ShortcutWidget through from().
 */
package com.miui.personalassistant.service.shortcut.bean

import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidget
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut

/**
 * Every list defaults to a new empty ArrayList, so a default-built config starts empty.
 */
data class ShortcutWidgetConfig(
    val shortcuts: List<Shortcut> = ArrayList(),
    val smartShortcuts: List<SmartShortcut> = ArrayList(),
    val filledShortcuts: List<Shortcut> = ArrayList(),
    val filledSmartShortcuts: List<SmartShortcut> = ArrayList(),
    val additionalShortcuts: List<Shortcut> = ArrayList(),
    var expType: Int = 0
) {
    companion object {
        /**
         * Shares the widget's five list references rather than copying them; expType stays 0
         * unless set afterwards.
         */
        fun from(widget: ShortcutWidget): ShortcutWidgetConfig {
            return ShortcutWidgetConfig(
                shortcuts = widget.shortcuts,
                smartShortcuts = widget.smartShortcuts,
                filledShortcuts = widget.filledShortcuts,
                filledSmartShortcuts = widget.filledSmartShortcuts,
                additionalShortcuts = widget.additionalShortcuts
            )
        }
    }
}
