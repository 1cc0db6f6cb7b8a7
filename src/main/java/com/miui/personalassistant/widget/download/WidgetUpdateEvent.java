/*
 * Mutable event carrying a widget update's old and new ItemInfo, plus two flags that start false
 * and can be set after construction.
 */
package com.miui.personalassistant.widget.download;

import com.miui.personalassistant.widget.entity.ItemInfo;

public class WidgetUpdateEvent {
    public ItemInfo newInfo;
    public ItemInfo oldInfo;
    public boolean isMaMlUpdate = false;
    public boolean isDownloadCardReplacement = false;

    public WidgetUpdateEvent(ItemInfo oldInfo, ItemInfo newInfo) {
        this.oldInfo = oldInfo;
        this.newInfo = newInfo;
    }
}
