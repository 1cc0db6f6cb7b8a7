/*
 * Helpers for MaML widget items: whether adding one needs a theme-app consent tip, and parsing a
 * size string.
 */
package com.miui.personalassistant.utils;

import android.text.TextUtils;

import com.miui.personalassistant.utils.system.SystemSettingsManager;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

public class MaMlUtils {
    private MaMlUtils() {
    }

    /**
     * True only for a MaMlItemInfo whose status is not 1, and only while system settings report
     * the theme app CTA as not allowed.
     */
    public static boolean isNeedShowAllowThemeAppCtaTipWhenAddMaml(ItemInfo maMlItem) {
        return maMlItem instanceof MaMlItemInfo
                && maMlItem.status != 1
                && !SystemSettingsManager.INSTANCE.isThemeAppCtaAllowed();
    }

    /**
     * Parses "WxH"; for example, "2x4" gives {2, 4}. It returns null for empty input, input with
     * no 'x', a split that is not exactly two parts such as "2x" or "2x4x1", or any part that is
     * not a positive integer such as "0x2".
     */
    public static int[] parseMaMlSize(String minSize) {
        if(TextUtils.isEmpty(minSize)){
            return null;
        }
        if(!minSize.contains("x")){
            return null;
        }
        int[] size = new int[2];
        String[] strArray = minSize.split("x");
        if(strArray == null || strArray.length != 2){
            return null;
        }
        for(int i = 0; i < size.length; i++){
            int x = Util.toInt(strArray[i], 0);
            if(x <= 0){
                return null;
            } else {
                size[i] = x;
            }
        }
        return size;
    }
}
