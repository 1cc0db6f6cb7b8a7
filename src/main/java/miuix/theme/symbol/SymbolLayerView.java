/*
 * Stacks one TextView per text layer inside a FrameLayout so the glyphs draw over each other, each
 * in its own color. setLayers must run first: it stores the shared typeface, pixel text size,
 * texts and colors, then rebuilds the child views. The other setters update the stored value and
 * push it to the existing layer views, and they touch no view until setLayers has run. The texts
 * and colors arrays are kept by reference, so setLayerColor also writes into the caller's colors
 * array.
 */
package miuix.theme.symbol;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SymbolLayerView extends FrameLayout {
    public String[] texts;
    public int[] colors;
    public float textSize;
    public Typeface typeface;
    public TextView[] layerViews;

    public SymbolLayerView(@NonNull Context context) {
        super(context);
    }

    public SymbolLayerView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setFontVariationSettings(String fontVariationSettings) {
        if (layerViews != null) {
            for (TextView tv : layerViews) {
                tv.setFontVariationSettings(fontVariationSettings);
            }
        }
    }

    /**
     * An index outside colors is ignored silently; a valid index updates the stored color even
     * before any layer views exist.
     */
    public void setLayerColor(int index, int color) {
        if (colors != null && index >= 0 && index < colors.length) {
            colors[index] = color;
            if (layerViews != null && index < layerViews.length) {
                layerViews[index].setTextColor(color);
            }
        }
    }

    public void setLayers(@NonNull Typeface typeface, float textSize, @NonNull String[] texts, @NonNull int[] colors) {
        // Each layer needs exactly one color, e.g. three texts with two colors throw here before
        // any field or child view changes.
        if (texts.length != colors.length) {
            throw new IllegalArgumentException("texts and colors must have same length");
        }
        this.typeface = typeface;
        this.textSize = textSize;
        this.texts = texts;
        this.colors = colors;
        // Drops the previous layer views so a repeated call replaces the layers rather than adding
        // to them.
        this.removeAllViews();
        this.layerViews = new TextView[this.texts.length];

        for (int i = 0; i < this.texts.length; ++i) {
            TextView tv = new TextView(this.getContext());
            tv.setTypeface(this.typeface);
            // Size is in raw pixels, not scaled sp, the same unit setTextSize uses.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            tv.setText(this.texts[i]);
            tv.setTextColor(this.colors[i]);
            // Turns off the extra font padding so each layer's height comes from the glyph metrics
            // alone.
            tv.setIncludeFontPadding(false);
            this.layerViews[i] = tv;
            // Wrap-content with the default FrameLayout gravity puts every layer at the top-left,
            // overlapping the others, with later layers drawn on top.
            LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            this.addView(tv, lp);
        }

    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        if (this.layerViews != null) {
            for (TextView tv : this.layerViews) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            }
        }

    }

    public void setTypeface(@NonNull Typeface typeface) {
        this.typeface = typeface;
        if (this.layerViews != null) {
            for (TextView tv : this.layerViews) {
                tv.setTypeface(this.typeface);
            }
        }

    }
}
