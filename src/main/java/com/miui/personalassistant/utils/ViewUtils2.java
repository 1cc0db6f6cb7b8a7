package com.miui.personalassistant.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Sets sizes, margins, paddings, colours and images on views from resource ids or pixel values.
 * In the four-side forms a value of -1 leaves that side as it is.
 */
public final class ViewUtils2 {

    private static final int KEEP = -1;

    private ViewUtils2() {
    }

    private static int dimen(View view, int resId) {
        return resId == KEEP ? KEEP : view.getResources().getDimensionPixelSize(resId);
    }

    public static void setMarginPixels(View view, int start, int top, int end, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (start != KEEP) {
            lp.setMarginStart(start);
        }
        if (top != KEEP) {
            lp.topMargin = top;
        }
        if (end != KEEP) {
            lp.setMarginEnd(end);
        }
        if (bottom != KEEP) {
            lp.bottomMargin = bottom;
        }
        view.setLayoutParams(lp);
    }

    public static void setMarginsRes(View view, int startRes, int topRes, int endRes, int bottomRes) {
        if (view == null) {
            return;
        }
        setMarginPixels(view, dimen(view, startRes), dimen(view, topRes), dimen(view, endRes), dimen(view, bottomRes));
    }

    public static void setMarginRes(View view, int startRes, int topRes, int endRes, int bottomRes) {
        setMarginsRes(view, startRes, topRes, endRes, bottomRes);
    }

    public static void setMargin(View view, int startRes, int topRes, int endRes, int bottomRes) {
        setMarginsRes(view, startRes, topRes, endRes, bottomRes);
    }

    public static void setPaddingPixels(View view, int start, int top, int end, int bottom) {
        if (view == null) {
            return;
        }
        view.setPaddingRelative(start == KEEP ? view.getPaddingStart() : start,
                top == KEEP ? view.getPaddingTop() : top,
                end == KEEP ? view.getPaddingEnd() : end,
                bottom == KEEP ? view.getPaddingBottom() : bottom);
    }

    public static void setPaddingRes(View view, int startRes, int topRes, int endRes, int bottomRes) {
        if (view == null) {
            return;
        }
        setPaddingPixels(view, dimen(view, startRes), dimen(view, topRes), dimen(view, endRes), dimen(view, bottomRes));
    }

    public static void setPadding(View view, int startRes, int topRes, int endRes, int bottomRes) {
        setPaddingRes(view, startRes, topRes, endRes, bottomRes);
    }

    /** The same padding on all four sides. */
    public static void setPaddingRes(int resId, View view) {
        if (view == null) {
            return;
        }
        int p = view.getResources().getDimensionPixelSize(resId);
        view.setPaddingRelative(p, p, p, p);
    }

    public static void setSizePixels(int width, int height, View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    public static void setSizeRes(int widthRes, int heightRes, View view) {
        if (view == null) {
            return;
        }
        Resources res = view.getResources();
        setSizePixels(res.getDimensionPixelSize(widthRes), res.getDimensionPixelSize(heightRes), view);
    }

    public static void setTextColorRes(TextView view, int colorRes) {
        if (view != null) {
            view.setTextColor(view.getContext().getColorStateList(colorRes));
        }
    }

    public static void setTextColor(TextView view, int colorRes) {
        setTextColorRes(view, colorRes);
    }

    /** Reads the colour again, so a theme (day/night) change shows. */
    public static void refreshTextColor(TextView view, int colorRes) {
        setTextColorRes(view, colorRes);
    }

    public static void setTextSizeRes(TextView view, int dimenRes) {
        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(dimenRes));
        }
    }

    public static void setTextSize(TextView view, int dimenRes) {
        setTextSizeRes(view, dimenRes);
    }

    public static void setMaxWidthRes(TextView view, int dimenRes) {
        if (view != null) {
            view.setMaxWidth(view.getResources().getDimensionPixelSize(dimenRes));
        }
    }

    public static void setBackgroundRes(int drawableRes, View view) {
        if (view != null) {
            view.setBackgroundResource(drawableRes);
        }
    }

    public static void setImageRes(ImageView view, int drawableRes) {
        if (view != null) {
            view.setImageResource(drawableRes);
        }
    }

    /** Start and end drawables by resource id; -1 leaves that side empty. */
    public static void setCompoundDrawables(TextView view, int startRes, int endRes) {
        if (view != null) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(startRes == KEEP ? 0 : startRes, 0,
                    endRes == KEEP ? 0 : endRes, 0);
        }
    }
}
