package com.miui.personalassistant.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View setters under the names these callers use; each is answered by ViewUtil.
 */
public final class RecyclerViewUtils {

    private RecyclerViewUtils() {
    }

    public static void applyDefaultBackIconRtl(ImageView view) {
        ViewUtil.applyDefaultBackIconRtl(view);
    }

    public static void setImageResourceAndRtl(ImageView view, int drawableRes) {
        ViewUtil.setImageResourceAndRtl(view, drawableRes);
    }

    public static void makeActionBarSubtitleAccessible(View view, String title, String subtitle) {
        ViewUtil.makeActionBarSubtitleAccessible(view, title, subtitle);
    }

    public static void setGroupInsetsListener(View view, ViewGroup group) {
        ViewUtil.setGroupInsetsListener(view, group);
    }

    public static void setWindowInsetsType(int basePaddingBottom, View view) {
        ViewUtil.setWindowInsetsType(basePaddingBottom, view);
    }

    public static void setNavBarPaddingBottom(int basePaddingBottom, View view) {
        ViewUtil.setWindowInsetsType(basePaddingBottom, view);
    }

    public static void setMarginPixels(View view, int start, int top, int end, int bottom) {
        ViewUtil.setMarginPixels(view, start, top, end, bottom);
    }

    public static void setSizePixels(int width, int height, View view) {
        ViewUtil.setSizePixels(width, height, view);
    }

    public static void setSizeRes(int widthRes, int heightRes, View view) {
        ViewUtil.setSizeRes(widthRes, heightRes, view);
    }

    public static void setTextColorRes(TextView view, int colorRes) {
        ViewUtil.setTextColorRes(view, colorRes);
    }
}
