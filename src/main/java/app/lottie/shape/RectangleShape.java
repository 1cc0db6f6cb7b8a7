/*
 * Immutable model of an animated rectangle, holding its position, size, corner radius, name and
 * hidden flag. createContent wraps it in a RectangleContent for the given drawable and layer.
 */
package app.lottie.shape;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;

import animatable.AnimatableFloatValue;
import animatable.AnimatablePointValue;
import animatable.AnimatableValue;
import content.Content;
import content.RectangleContent;

public final class RectangleShape implements ContentModel {
    @Override
    public final String toString() {
        // Only position and size appear in the text, for example RectangleShape{position=P,
        // size=S}. Each part is rendered by its own toString.
        return "RectangleShape{position=" + this.position + ", size=" + this.size + '}';
    }

    @Override
    public final Content createContent(LottieDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer) {
        return new RectangleContent(drawable, layer, this);
    }

    /**
     * The position parameter is a raw AnimatableValue and is stored unchecked into the field typed
     * for PointF values.
     */
    public RectangleShape(String name, AnimatableValue position, AnimatablePointValue size, AnimatableFloatValue cornerRadius, boolean hidden) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.cornerRadius = cornerRadius;
        this.hidden = hidden;
    }

    public final String name;
    public final AnimatableValue<PointF, PointF> position;
    public final AnimatablePointValue size;
    public final AnimatableFloatValue cornerRadius;
    public final boolean hidden;
}
