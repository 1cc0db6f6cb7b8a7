package com.miui.personalassistant.utils;

import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import com.miui.personalassistant.utils.FeatureFlags;

public final class WidgetGeometryUtils {

    /**
     * Largest distance from point (x, y) to a corner of the box (0,0)-(width,height). E.g. point (1,1)
     * in a 4x3 box: the farthest corner is (4,3), at about 3.61.
     */
    public static float maxDist(float x, float y, float width, float height) {
        float hypot = (float) Math.hypot((double) (0.0f - x), (double) (0.0f - y));
        float hypot2 = (float) Math.hypot((double) (width - x), (double) (0.0f - y));
        float hypot3 = (float) Math.hypot((double) (width - x), (double) (height - y));
        float hypot4 = (float) Math.hypot((double) (0.0f - x), (double) (height - y));
        return (hypot <= hypot2 || hypot <= hypot3 || hypot <= hypot4) ? (hypot2 <= hypot3 || hypot2 <= hypot4) ? hypot3 > hypot4 ? hypot3 : hypot4 : hypot2 : hypot;
    }

    /**
     * True only for a MaML item whose status isn't 1, while MaML isn't disabled.
     */
    public static boolean isMaMlItemDisplayable(ItemInfo itemInfo) {
        return (itemInfo instanceof MaMlItemInfo) && itemInfo.status != 1 && !FeatureFlags.mamlDisabled;
    }
}
