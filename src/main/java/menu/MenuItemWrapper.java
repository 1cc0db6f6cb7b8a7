package menu;

import miuix.appcompat.internal.view.menu.f_2;

/** One entry of a multi-choice settings menu: the menu item it shows (whose title, e, names it). */
public class MenuItemWrapper {
    public final f_2 menuItem;

    public MenuItemWrapper(f_2 menuItem) {
        this.menuItem = menuItem;
    }
}
