/*
 * Predicate over Shortcut that is true when the shortcut's id appears in the given list of filled
 * ids.
 */
package com.miui.personalassistant.service.shortcut.widget.shortcut

import com.miui.personalassistant.database.entity.shortcut.Shortcut

private class FilledShortcutFilter(private val filledShortcutIds: List<String>) :
    (Shortcut) -> Boolean {
    override fun invoke(shortcut: Shortcut) =
        filledShortcutIds.contains(shortcut.id)
}
