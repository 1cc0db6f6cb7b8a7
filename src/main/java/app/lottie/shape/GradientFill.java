/*
 * Immutable description of a gradient fill. It holds the gradient type, the path fill rule, the
 * animated gradient colors, two animated points, an animated opacity, a name and a hidden flag.
 * createContent passes the whole model to GradientFillContent, so the content can reach every
 * field.
 */
package app.lottie.shape;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.GradientType;

import animatable.AnimatableGradientColorValue;
import animatable.AnimatableIntegerValue;
import animatable.AnimatablePointValue;
import content.Content;
import content.GradientFillContent;

public final class GradientFill implements ContentModel {
    @Override
    public final Content createContent(LottieDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer) {
        return new GradientFillContent(drawable, layer, this);
    }

    /**
     * Every argument is stored as given, with no validation. Name is the first parameter even
     * though it is assigned after the animated values.
     */
    public GradientFill(String name, GradientType gradientType, Path.FillType fillType, AnimatableGradientColorValue gradientColor, AnimatableIntegerValue startPoint, AnimatablePointValue endPoint, AnimatablePointValue opacity, boolean hidden) {
        this.gradientType = gradientType;
        this.fillType = fillType;
        this.gradientColor = gradientColor;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.opacity = opacity;
        this.name = name;
        this.hidden = hidden;
    }

    public final GradientType gradientType;
    public final Path.FillType fillType;
    public final AnimatableGradientColorValue gradientColor;
    public final AnimatableIntegerValue startPoint;
    public final AnimatablePointValue endPoint;
    public final AnimatablePointValue opacity;
    public final String name;
    public final boolean hidden;
}
