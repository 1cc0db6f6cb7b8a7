/*
 * Immutable model of a stroke: a name, animated color and width values, an AnimatableTransform
 * held as dashes, and a hidden flag. createContent builds a StrokeContent from it.
 */
package app.lottie.shape;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import animatable.AnimatableFloatValue;
import animatable.AnimatableTransform;
import content.Content;
import content.StrokeContent;

public final class StrokeShape implements ContentModel {
    @Override
    @Nullable
    public final Content createContent(LottieDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer) {
        return new StrokeContent(drawable, layer, this);
    }

    /**
     * All values are stored as given, without null checks.
     */
    public StrokeShape(String name, AnimatableFloatValue color, AnimatableFloatValue width, AnimatableTransform dashes, boolean hidden) {
        this.name = name;
        this.color = color;
        this.width = width;
        this.dashes = dashes;
        this.hidden = hidden;
    }

    public final String name;
    public final AnimatableFloatValue color;
    public final AnimatableFloatValue width;
    public final AnimatableTransform dashes;
    public final boolean hidden;
}
