package com.miui.personalassistant.service.shortcut.utils

import com.miui.personalassistant.homepage.cell.utils.DefaultConfig

class MediumShortcutWidgetFilter : DefaultConfig.WidgetFilter {

    /**
     * Always returns false, whatever className and bundle are, including null.
     */
    override fun filter(className: String?, bundle: MutableMap<String, Boolean>?): Boolean {
        return false
    }
}
