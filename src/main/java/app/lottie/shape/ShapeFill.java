/*
 * Immutable model of a solid fill. It holds a name, whether the fill is enabled, the path fill
 * rule, an optional animated color and opacity, and a hidden flag. createContent builds a
 * FillContent from it.
 */
package app.lottie.shape;

import android.graphics.Path;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import animatable.AnimatableColorValue;
import animatable.AnimatableIntegerValue;
import content.Content;
import content.FillContent;

public final class ShapeFill implements ContentModel {
    @Override
    public final Content createContent(LottieDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer) {
        return new FillContent(drawable, layer, this);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ShapeFill{color=");
        builder.append(", fillEnabled=");
        // Only fillEnabled is printed and the color label stays empty, for example
        // ShapeFill{color=, fillEnabled=true}.
        return builder.append(this.fillEnabled).append('}').toString();
    }

    public ShapeFill(String name, boolean fillEnabled, Path.FillType fillType, @Nullable AnimatableColorValue color, @Nullable AnimatableIntegerValue opacity, boolean hidden) {
        this.name = name;
        this.fillEnabled = fillEnabled;
        this.fillType = fillType;
        this.color = color;
        this.opacity = opacity;
        this.hidden = hidden;
    }

    public final String name;
    public final boolean fillEnabled;
    public final Path.FillType fillType;
    /**
     * Color and opacity may be null, so code that reads them must check first.
     */
    @Nullable
    public final AnimatableColorValue color;
    @Nullable
    public final AnimatableIntegerValue opacity;
    public final boolean hidden;
}
