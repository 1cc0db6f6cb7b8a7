/*
 * This is the small shortcut widget, where style 1 selects the 2x2 layout and type 3 binds three
 * shortcut slots.
 */
package com.miui.personalassistant.service.shortcut.widget.shortcut

/**
 *  Shortcut 小尺寸 Widget.
 */
class SmallShortcutWidgetProvider : ShortcutWidgetProvider() {

    override fun getWidgetType(): Int {
        return 3
    }

    override fun widgetStyle(): Int {
        return 1
    }
}
