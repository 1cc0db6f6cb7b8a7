package com.miui.personalassistant.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View setters under the names these callers use; each is answered by ViewUtil. In the four-side
 * forms -1 leaves that side as it is.
 */
public final class ViewUtils2 {

    private ViewUtils2() {
    }

    public static void setMarginPixels(View view, int start, int top, int end, int bottom) {
        ViewUtil.setMarginPixels(view, start, top, end, bottom);
    }

    public static void setMarginsRes(View view, int startRes, int topRes, int endRes, int bottomRes) {
        ViewUtil.setMarginsRes(view, startRes, topRes, endRes, bottomRes);
    }

    public static void setMarginRes(View view, int startRes, int topRes, int endRes, int bottomRes) {
        ViewUtil.setMarginsRes(view, startRes, topRes, endRes, bottomRes);
    }

    public static void setMargin(View view, int startRes, int topRes, int endRes, int bottomRes) {
        ViewUtil.setMarginsRes(view, startRes, topRes, endRes, bottomRes);
    }

    public static void setPaddingRes(View view, int startRes, int topRes, int endRes, int bottomRes) {
        ViewUtil.setPaddingsRes(view, startRes, topRes, endRes, bottomRes);
    }

    public static void setPadding(View view, int startRes, int topRes, int endRes, int bottomRes) {
        ViewUtil.setPaddingsRes(view, startRes, topRes, endRes, bottomRes);
    }

    public static void setPaddingRes(int resId, View view) {
        ViewUtil.setPaddingRes(resId, view);
    }

    public static void setPaddingPixels(View view, int start, int top, int end, int bottom) {
        if (view != null) {
            view.setPaddingRelative(start == -1 ? view.getPaddingStart() : start, top == -1 ? view.getPaddingTop() : top,
                    end == -1 ? view.getPaddingEnd() : end, bottom == -1 ? view.getPaddingBottom() : bottom);
        }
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

    public static void setTextColor(TextView view, int colorRes) {
        ViewUtil.setTextColorRes(view, colorRes);
    }

    /** Reads the colour again, so a theme (day/night) change shows. */
    public static void refreshTextColor(TextView view, int colorRes) {
        ViewUtil.setTextColorRes(view, colorRes);
    }

    public static void setTextSizeRes(TextView view, int dimenRes) {
        ViewUtil.setTextSizeRes(view, dimenRes);
    }

    public static void setTextSize(TextView view, int dimenRes) {
        ViewUtil.setTextSizeRes(view, dimenRes);
    }

    public static void setMaxWidthRes(TextView view, int dimenRes) {
        ViewUtil.setMaxWidthRes(view, dimenRes);
    }

    public static void setBackgroundRes(int drawableRes, View view) {
        ViewUtil.setBackgroundDrawableRes(drawableRes, view);
    }

    public static void setImageRes(ImageView view, int drawableRes) {
        if (view != null) {
            view.setImageResource(drawableRes);
        }
    }

    public static void setCompoundDrawables(TextView view, int startRes, int endRes) {
        ViewUtil.setCompoundDrawablesRes(view, startRes, endRes);
    }

    public static void postActionBarSubtitleAccessible(View view, String title, String subtitle) {
        ViewUtil.makeActionBarSubtitleAccessible(view, title, subtitle);
    }

    /** Keeps the view's bottom padding above the navigation bar (ViewUtil.setWindowInsetsType). */
    public static void setupAccessibilityDelegate(int basePaddingBottom, View view) {
        ViewUtil.setWindowInsetsType(basePaddingBottom, view);
    }

    public static void setupAccessibilityGroup(View view, ViewGroup group) {
        ViewUtil.setGroupInsetsListener(view, group);
    }
}
