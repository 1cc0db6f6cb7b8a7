/*
 * Supplies a view's outline by copying the shape of its background drawable and applying a fixed
 * alpha, taken either from a styled attribute or from the value given to of.
 */
package com.miui.support.cardview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;

import app.resources.AttrIds;

@TargetApi(21)
@RequiresApi
@Keep
public class BackgroundOutline extends ViewOutlineProvider {
    private float mAlpha;

    public BackgroundOutline of(float alpha) {
        return new BackgroundOutline(alpha);
    }

    private BackgroundOutline(float alpha) {
        this.mAlpha = alpha;
    }

    public BackgroundOutline(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(attr, AttrIds.androidAttrs);
        // Index 1 of AttrIds.androidAttrs; if it is absent the outline alpha stays 1.0, fully
        // opaque.
        this.mAlpha = a.getFloat(1, 1.0f);
        a.recycle();
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // A view with zero width or height leaves the outline untouched; otherwise the alpha is
        // set even when the view is detached or has no background, so no shape is copied in those
        // cases.
        if (!(view.getWidth() == 0 || view.getHeight() == 0)) {
            if (view.isAttachedToWindow()) {
                Drawable bg = view.getBackground();
                if (bg != null) {
                    bg.getOutline(outline);
                }
            }
            outline.setAlpha(this.mAlpha);
        }
    }
}
