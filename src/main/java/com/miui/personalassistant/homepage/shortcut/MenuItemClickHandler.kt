package com.miui.personalassistant.homepage.shortcut

import android.view.MenuItem

import com.miui.personalassistant.R

import kotlin.jvm.internal.Ref

/**
 * Handles a menu item click. [handled] is shared by all items of the same menu, so only
 * the first click is handled. Stack edit/expand items are stored on the presenter, other
 * items are handled right away; the menu is dismissed in both cases.
 */
internal class MenuItemClickHandler(
    private val handled: Ref.BooleanRef,
    private val presenter: HyperWidgetMenuPresenter,
) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        // The flag is set before dispatch, so later or reentrant clicks on any item of this menu
        // are ignored.
        if (handled.element) return
        handled.element = true
        when (item.itemId) {
            R.id.pa_menu_stack_edit,
            R.id.pa_menu_stack_expand -> {
                // Stack items are stored for the presenter instead of being handled right away.
                presenter.selectedMenuItem = item
                presenter.hideMenu(false)
            }
            else -> {
                presenter.handleMenuItemClick(item)
                presenter.hideMenu(false)
            }
        }
    }
}
