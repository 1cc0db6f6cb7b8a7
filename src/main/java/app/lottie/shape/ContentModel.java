/*
 * Common contract for shape models that build their drawing content for a drawable and a layer.
 */
package app.lottie.shape;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

import content.Content;

public interface ContentModel {
    @Nullable
    Content createContent(LottieDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer);
}
