/*
 * This is the medium shortcut widget, where style 2 selects the 4x2 layout and type 9 binds nine
 * shortcut slots.
 */
package com.miui.personalassistant.service.shortcut.widget.shortcut

/**
 *  Shortcut 中尺寸 Widget.
 */
class MediumShortcutWidgetProvider : ShortcutWidgetProvider() {
    override fun getWidgetType(): Int {
        return 9
    }

    override fun widgetStyle(): Int {
        return 2
    }
}
