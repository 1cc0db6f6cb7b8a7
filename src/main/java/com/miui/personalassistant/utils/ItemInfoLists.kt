package com.miui.personalassistant.utils

import com.miui.personalassistant.widget.entity.ItemInfo

/**
 * Removes [item] from the list: the same object, or else the entry with its database id (an item
 * read again from the database is another object). True when one was removed.
 */
fun <T : ItemInfo> MutableList<T>.removeItem(item: ItemInfo): Boolean {
    var index = indexOfFirst { it === item }
    if (index < 0 && item.id > 0) {
        index = indexOfFirst { it.id == item.id }
    }
    if (index < 0) return false
    removeAt(index)
    return true
}
