package com.miui.personalassistant.homepage.shortcut

import android.view.MenuItem
import com.miui.personalassistant.R
import kotlin.jvm.internal.Ref

/**
 * Menu item click listener that handles only the first click.
 *
 * Once [handled] is set, later clicks are ignored. The stack edit and expand items are
 * kept as the pending item; any other item is handled right away. The menu is dismissed
 * in both cases.
 */
class MenuItemClickListener(
    private val handled: Ref.BooleanRef,
    private val controller: ShortcutWidgetMenu
) : Function1<MenuItem, Unit> {
    override fun invoke(menuItem: MenuItem) {
        // Only the first click counts: the shared flag is never cleared here, so later clicks,
        // even on other items, are ignored.
        if (handled.element) return
        handled.element = true
        if (menuItem.itemId == R.id.pa_menu_stack_edit || menuItem.itemId == R.id.pa_menu_stack_expand) {
            // Stack edit and expand are not handled now; they are stored on the controller before
            // the menu is dismissed.
            controller.pendingMenuItem = menuItem
            controller.dismissMenu(false)
        } else {
            controller.onMenuItemClick(menuItem)
            controller.dismissMenu(false)
        }
    }
}
