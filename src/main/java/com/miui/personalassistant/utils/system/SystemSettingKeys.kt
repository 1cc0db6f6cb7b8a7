/*
 * Names the MIUI system settings keys that SystemSettings reads.
 */
package com.miui.personalassistant.utils.system

object SystemSettingKeys {
    const val OPEN_PERSONAL_ASSISTANT = "open_personal_assistant"

    const val HOME_LOCK_SCREEN_CELLS = "miui_home_lock_screen_cells"
}
