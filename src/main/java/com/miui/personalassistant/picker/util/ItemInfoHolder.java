/*
 * Holds a single ItemInfo in a final field set once at construction, so the reference cannot be
 * swapped later.
 */
package com.miui.personalassistant.picker.util;

import com.miui.personalassistant.widget.entity.ItemInfo;

import app.picker.session.PickerSession;

public final class ItemInfoHolder {
    public final ItemInfo itemInfo;

    public ItemInfoHolder(ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
        int tipSource = PickerSession.INSTANCE.getTipSource();
    }
}
