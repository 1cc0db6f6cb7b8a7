/*
 * An image view that sizes itself to a fixed width-to-height ratio read from its XML attributes
 * and refreshes its outline each time its drawable changes.
 */
package com.miui.personalassistant.homepage.recommend.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView;

import widget.StyleableIds;

public class ObserveRatioImageView extends ObserveGlideLoadStatusImageView {

    public final float aspectRatio;

    public ObserveRatioImageView(@NonNull Context context) {
        this(context, null);
    }

    public ObserveRatioImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.attrsGroup6, 0, 0);
        try {
            // Reads the first attribute of the styleable group; when the attribute is absent the
            // ratio is 1, giving a square view.
            aspectRatio = typedArray.getFloat(0, 1f);
        } finally {
            // Recycling in finally returns the TypedArray even if reading throws.
            typedArray.recycle();
        }
    }

    // Height follows the measured width divided by the width-to-height ratio.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width mode is ignored: a width of 300 with a ratio of 1.5 gives a height of
        // round(200.0) = 200.
        setMeasuredDimension(width, Math.round(width / aspectRatio));
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // The outline is recomputed after every drawable change, so outline-based clipping follows
        // the new image.
        invalidateOutline();
    }
}
