/*
 * Consumer that sets a received Drawable on an ImageView it holds only through a weak reference,
 * so holding this consumer does not keep the view alive.
 */
package com.miui.personalassistant.service.shortcut.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.util.Consumer;

import java.lang.ref.WeakReference;

public final class ImageViewConsumer implements Consumer {
    public final WeakReference contentViewRef;

    public ImageViewConsumer(WeakReference contentViewRef) {
        this.contentViewRef = contentViewRef;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        Drawable drawable = (Drawable) obj;
        ImageView imageView = (ImageView) this.contentViewRef.get();
        // If the view has already been collected, the drawable is simply dropped.
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }
}
