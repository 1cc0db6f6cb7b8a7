/*
 * Predicate over Shortcut that is true when the shortcut's id is in the given HashSet of selected
 * ids.
 */
package com.miui.personalassistant.service.shortcut.widget.shortcut

import com.miui.personalassistant.database.entity.shortcut.Shortcut

private class SelectedShortcutFilter(private val selectedShortcutIds: HashSet<String>) :
    (Shortcut) -> Boolean {
    override fun invoke(shortcut: Shortcut) =
        selectedShortcutIds.contains(shortcut.id)
}
