/*
 * Computes the pixel height of a full-height preview, or returns -1 outside that mode. The height
 * is the real display height minus the status and navigation bar heights. It is capped by a
 * dimension resource unless the device is foldable and isLhasa is false.
 */
package com.miui.personalassistant.service.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.DeviceUtils;
import com.miui.personalassistant.utils.NavBarHelper;
import com.miui.personalassistant.utils.StatusBarUtil;

public final class PreviewFragmentSizeHelper {

    public @interface Side {
    }

    public static int getPreviewHeight(Context context, boolean isFullHeightMode) {
        if (!isFullHeightMode) {
            return -1;
        }
        int statusBarHeight = StatusBarUtil.getStatusBarHeight();
        NavBarHelper navBarHelper = NavBarHelper.getInstance(context);
        navBarHelper.updateNavBarHeight();
        int navBarHeight = navBarHelper.mNavBarHeight;
        Resources resources = context.getResources();
        Point realSize = DeviceUtils.getRealDisplaySize(context);
        // Example: a 2400 px display with an 80 px status bar and a 130 px navigation bar gives
        // 2190. Foldables keep 2190; other devices get the smaller of 2190 and the dimension.
        int perferablePreviewHeight = realSize.y - statusBarHeight - navBarHeight;
        boolean isUnFold = DeviceUtils.isFoldableDevice() && !DeviceUtils.isLhasa();
        if (isUnFold) {
            return perferablePreviewHeight;
        }
        int maxFullHeight = resources.getDimensionPixelOffset(R.dimen.pa_setting_fragment_height);
        return Math.min(perferablePreviewHeight, maxFullHeight);
    }

}
