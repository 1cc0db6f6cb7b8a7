/*
 * Holds optional launch parameters and an optional invalid-reason string.
 */
package com.miui.personalassistant.service.shortcut.page.index

data class ShortcutLaunchResult(
    val params: ShortcutLaunchParams?,
    val invalidReason: String?
)
