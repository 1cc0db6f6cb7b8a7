/*
 * Model for merging paths that keeps only the animated merge mode. It builds a MergePathsContent
 * from itself for a drawable and a layer.
 */
package app.lottie.shape;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import animatable.AnimatableFloatValue;
import content.Content;
import content.MergePathsContent;

public final class MergePaths implements ContentModel {
    public MergePaths(String name, AnimatableFloatValue mode) {
        this.mergeMode = mode;
    }

    @Override
    @Nullable
    public final Content createContent(LottieDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer) {
        return new MergePathsContent(drawable, layer, this);
    }

    public final AnimatableFloatValue mergeMode;
}
