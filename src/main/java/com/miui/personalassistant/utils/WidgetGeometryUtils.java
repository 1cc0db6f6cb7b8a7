package com.miui.personalassistant.utils;

import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import com.miui.personalassistant.utils.FeatureFlags;

public final class WidgetGeometryUtils {

    /**
     * Largest distance from point (f, f2) to a corner of the box (0,0)-(f3,f4). E.g. point (1,1)
     * in a 4x3 box: the farthest corner is (4,3), at about 3.61.
     */
    public static float maxDist(float f, float f2, float f3, float f4) {
        float hypot = (float) Math.hypot((double) (0.0f - f), (double) (0.0f - f2));
        float hypot2 = (float) Math.hypot((double) (f3 - f), (double) (0.0f - f2));
        float hypot3 = (float) Math.hypot((double) (f3 - f), (double) (f4 - f2));
        float hypot4 = (float) Math.hypot((double) (0.0f - f), (double) (f4 - f2));
        return (hypot <= hypot2 || hypot <= hypot3 || hypot <= hypot4) ? (hypot2 <= hypot3 || hypot2 <= hypot4) ? hypot3 > hypot4 ? hypot3 : hypot4 : hypot2 : hypot;
    }

    /**
     * True only for a MaML item whose status isn't 1, while MaML isn't disabled.
     */
    public static boolean isMaMlItemDisplayable(ItemInfo itemInfo) {
        return (itemInfo instanceof MaMlItemInfo) && itemInfo.status != 1 && !FeatureFlags.mamlDisabled;
    }
}
