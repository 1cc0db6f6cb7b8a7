/*
 * Holds extra per-item data; its single field carries advertisement info.
 */
package com.miui.personalassistant.widget.entity;

import com.miui.personalassistant.stat.advert.bean.AdvertInfo;

public class ItemInfoExpand {

    public AdvertInfo adInfo;
}
