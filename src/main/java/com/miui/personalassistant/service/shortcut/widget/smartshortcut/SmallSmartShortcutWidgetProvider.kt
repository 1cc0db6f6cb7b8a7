/*
 * Fixes the smart shortcut widget to type 4 (four bound slots) and style 1.
 */
package com.miui.personalassistant.service.shortcut.widget.smartshortcut

class SmallSmartShortcutWidgetProvider : SmartShortcutWidgetProvider() {
    override fun getWidgetType(): Int {
        return 4
    }

    override fun widgetStyle(): Int {
        return 1
    }
}
