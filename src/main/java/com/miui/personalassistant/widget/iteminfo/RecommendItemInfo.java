/*
 * Item info whose constructor always sets the item type to 3.
 */
package com.miui.personalassistant.widget.iteminfo;

import com.miui.personalassistant.widget.entity.ItemInfo;

public class RecommendItemInfo extends ItemInfo {
    public RecommendItemInfo() {
        this.itemType = 3;
    }
}
