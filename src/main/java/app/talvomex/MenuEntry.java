/*
 * Base row type pairing a menu item with the id that getItemId reports. Rows without an item, such
 * as dividers, get sentinel ids instead.
 */
package app.talvomex;

import miuix.appcompat.internal.view.menu.f_2;

public class MenuEntry {
    public final f_2 menuItem;
    public final int itemId;

    // 无菜单项的条目（如分隔符）使用 -100 作为ID
    public MenuEntry() {
        itemId = -100;
        menuItem = null;
    }

    // 菜单项为 null 时使用 -200 作为ID
    public MenuEntry(f_2 menuItem) {
        this.menuItem = menuItem;
        if (menuItem != null)
            itemId = menuItem.a;
        else
            itemId = -200;
    }
}
