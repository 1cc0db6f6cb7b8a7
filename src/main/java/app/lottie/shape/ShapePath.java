/*
 * Model for one animated path, identified by a name and an integer index, with a hidden flag.
 * createContent builds a ShapePathContent from it.
 */
package app.lottie.shape;

import androidx.appfunctions.i0_2;

import com.airbnb.lottie.LottieDrawable;

import animatable.AnimatableShapeValue;
import content.Content;
import content.ShapePathContent;

public final class ShapePath implements ContentModel {
    @Override
    public final Content createContent(LottieDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer) {
        return new ShapePathContent(drawable, layer, this);
    }

    @Override
    public final String toString() {
        // Builds text that starts with ShapePath{name=, followed by the name and an index label.
        // It then passes the builder, the index and the closing brace to the helper call for the
        // final string.
        StringBuilder builder = new StringBuilder("ShapePath{name=");
        builder.append(this.name);
        builder.append(", index=");
        return i0_2.a(builder, this.index, '}');
    }

    /**
     * Values are stored as given, and the index is not range-checked.
     */
    public ShapePath(String name, int index, AnimatableShapeValue shapePath, boolean hidden) {
        this.name = name;
        this.index = index;
        this.shapePath = shapePath;
        this.hidden = hidden;
    }

    public final String name;
    public final int index;
    public final AnimatableShapeValue shapePath;
    public final boolean hidden;
}
