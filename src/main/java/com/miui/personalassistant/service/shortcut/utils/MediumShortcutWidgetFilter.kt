package com.miui.personalassistant.service.shortcut.utils

import com.miui.personalassistant.homepage.cell.utils.DefaultConfig

class MediumShortcutWidgetFilter : DefaultConfig.WidgetFilter {

    /**
     * Always returns false, whatever key and requiredServiceKey are, including null.
     */
    override fun filter(key: String?, requiredServiceKey: MutableMap<String, Boolean>?): Boolean {
        return false
    }
}
