/*
 * Immutable model of an animated circle. It keeps the circle's animated position, its size, the
 * reversed and hidden flags and a name. It turns itself into a CircleContent for a given drawable
 * and layer when the shape is built.
 */
package app.lottie.shape;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;

import animatable.AnimatablePointValue;
import animatable.AnimatableValue;
import content.CircleContent;
import content.Content;

public final class CircleShape implements ContentModel {
    @Override
    public final Content createContent(LottieDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer) {
        return new CircleContent(drawable, layer, this);
    }

    public CircleShape(String name, AnimatableValue<PointF, PointF> position, AnimatablePointValue size, boolean reversed, boolean hidden) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.isReversed = reversed;
        this.hidden = hidden;
    }

    public final String name;
    public final AnimatableValue<PointF, PointF> position;
    public final AnimatablePointValue size;
    public final boolean isReversed;
    public final boolean hidden;
}
