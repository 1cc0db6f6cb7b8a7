/*
 * A named, possibly hidden group of nested shape models. createContent builds a GroupContent from
 * the whole group.
 */
package app.lottie.shape;

import com.airbnb.lottie.LottieDrawable;

import java.util.Arrays;
import java.util.List;

import content.Content;
import content.GroupContent;

public final class ShapeGroup implements ContentModel {
    @Override
    public final Content createContent(LottieDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer) {
        return new GroupContent(drawable, layer, this);
    }

    @Override
    public final String toString() {
        return "ShapeGroup{name='" + this.name + "' Shapes: " + Arrays.toString(this.items.toArray()) + '}';
    }

    public ShapeGroup(boolean hidden, String name, List items) {
        this.name = name;
        // The list is kept by reference, not copied, so changes the caller makes to it show up in
        // the group.
        this.items = items;
        this.hidden = hidden;
    }

    public final String name;
    public final List<ContentModel> items;
    public final boolean hidden;
}
