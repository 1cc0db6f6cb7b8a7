/*
 * An image view that sets its measured height from its measured width divided by a ratio. The
 * ratio is read from styled attributes at construction or set later. Non-positive ratios are
 * rejected with a warning, and measuring then keeps the superclass height.
 */
package com.miui.personalassistant.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.miui.personalassistant.utils.DebugLog;

import widget.StyleableIds;

public class RatioImageView extends AppCompatImageView {
    public float ratio;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RatioImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // The first entry of the attribute group supplies the ratio. When it is absent, the
        // default 1.0 makes the height equal the width.
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(attributeSet, StyleableIds.attrsGroup6, 0, 0);
        try {
            this.ratio = obtainStyledAttributes.getFloat(0, 1.0f);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.ratio > 0.0f) {
            // Height is width / ratio, rounded. For example, width 300 with ratio 1.5 gives 200,
            // and width 300 with ratio 0.75 gives 400.
            setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredWidth() / this.ratio));
            return;
        }
        String tag = "RatioImageView";
        String message = "invalid ratio " + this.ratio;
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.w(tag, message);
    }

    /**
     * Only positive ratios are stored; zero or negative values are logged and the old ratio is
     * kept. No new layout is requested, so the new ratio takes effect on the next measure pass.
     */
    public void setImageViewRatio(float ratio) {
        if (ratio > 0.0f) {
            this.ratio = ratio;
            return;
        }
        String tag = "RatioImageView";
        String message = "invalid ratio " + ratio;
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.w(tag, message);
    }
}
