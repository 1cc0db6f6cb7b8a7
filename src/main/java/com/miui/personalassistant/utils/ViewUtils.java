package com.miui.personalassistant.utils;

import android.view.View;
import android.widget.ImageView;

/**
 * View setters under the names these callers use; each is answered by ViewUtil.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Describes the action bar (title, subtitle) to accessibility services. */
    public static void makeActionBarAccessible(View view, String title, String subtitle) {
        ViewUtil.makeActionBarSubtitleAccessible(view, title, subtitle);
    }

    public static void setImageResourceAndRtl(ImageView view, int drawableRes) {
        ViewUtil.setImageResourceAndRtl(view, drawableRes);
    }

    public static void setMarginsRes(View view, int startRes, int topRes, int endRes, int bottomRes) {
        ViewUtil.setMarginsRes(view, startRes, topRes, endRes, bottomRes);
    }

    public static void setSizePixels(int width, int height, View view) {
        ViewUtil.setSizePixels(width, height, view);
    }

    public static void setWindowInsetsType(int basePaddingBottom, View view) {
        ViewUtil.setWindowInsetsType(basePaddingBottom, view);
    }
}
